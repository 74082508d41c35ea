/*
 * Wraps each server page in one static method that puts its arguments into a LinkedHashMap of form
 * parameters, posts them with Utils.doPost to strUrl plus a fixed .aspx name, and parses the JSON
 * reply with Gson. Pages that report only a status are decoded into HttpBase, and pages that
 * return records are decoded into HttpBaseList through a TypeToken, so Gson knows the element
 * type. The only shared state is the static TimeOUT, which every call passes to doPost. Any
 * exception from posting or parsing is printed and the method returns null, so callers must check
 * for null before reading the result.
 */
package http;

import Utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import model.AnswerInfo;
import model.AppVersion;
import model.Contact;
import model.Group;
import model.GroupModel;
import model.Inform;
import model.MessageContent;
import model.SentSMS;
import model.User;

public class HttpRequest {
    /**
     * Equals 10 * 1000 = 10000 and is the timeout argument of every doPost call below; because it
     * is static and not final, assigning it changes the timeout of all later requests from every
     * method.
     */
    static int TimeOUT = 10 * 1000;

    /**
     * Posts CorpID and PassWord to AppUserLogin.aspx and returns the parsed status; no separator
     * is added between strUrl and the page name, so strUrl must already end with one, e.g. "base/"
     * gives "base/AppUserLogin.aspx".
     */
    public static HttpBase ExcuteAppUserLogin(String strUrl, String CorpID, String PassWord) {
        HttpBase base = null;
        // LinkedHashMap iterates in insertion order, so CorpID always comes before PassWord when
        // the map is walked; every method here builds its parameters the same way.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("PassWord", PassWord);

        try {
            String json_result = Utils.doPost(strUrl + "AppUserLogin.aspx", params, TimeOUT);
            Gson gson = new Gson();
            // Gson returns null for a null or empty body and throws on malformed JSON; fields
            // absent from the JSON keep their Java defaults rather than causing an error.
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Fetches the user records for CorpID; the list holds User objects only because of the
     * TypeToken below.
     */
    public static HttpBaseList<User> ExcuteAppGetUserInfo(String strUrl, String CorpID) {
        HttpBaseList<User> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetUserInfo.aspx", params, TimeOUT);
            // The anonymous TypeToken subclass keeps the full generic type HttpBaseList<User> at
            // runtime; passing HttpBaseList.class instead would lose User, and Gson would fill the
            // list with generic maps instead of User objects.
            Type typeOfT = new TypeToken<HttpBaseList<User>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * Sends the old and new mobile numbers for CorpID; only the status in HttpBase comes back, not
     * the updated user.
     */
    public static HttpBase ExcuteAppModifyBindMobile(String strUrl, String CorpID, String OldMobile, String BindMobile) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("OldMobile", OldMobile);
        params.put("BindMobile", BindMobile);

        try {
            String json_result = Utils.doPost(strUrl + "AppModifyBindMobile.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * ISModify is forwarded as a plain string next to the PIN; this method never reads it, so its
     * meaning is decided by the server page alone.
     */
    public static HttpBase ExcuteAppCheckedBindMobile(String strUrl, String CorpID, String BindMobile, String PIN, String ISModify) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("BindMobile", BindMobile);
        params.put("PIN", PIN);
        params.put("ISModify", ISModify);

        try {
            String json_result = Utils.doPost(strUrl + "AppCheckedBindMobile.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * All four values, including Flag, go out unchanged as strings, and the reply carries only a
     * status.
     */
    public static HttpBase ExcuteAppChangePwd(String strUrl, String CorpID, String Flag, String Old, String PIN) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("Flag", Flag);
        params.put("Old", Old);
        params.put("PIN", PIN);

        try {
            String json_result = Utils.doPost(strUrl + "AppChangePwd.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Posts the registration fields for a new account and returns just the status; no user record
     * is parsed from the reply.
     */
    public static HttpBase ExcuteAppRegister(String strUrl, String CorpID, String MobileReg, String LinkManReg, String CorpNameReg) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("MobileReg", MobileReg);
        params.put("LinkManReg", LinkManReg);
        params.put("CorpNameReg", CorpNameReg);

        try {
            String json_result = Utils.doPost(strUrl + "AppRegister.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Decodes version records as AppVersion; the caller reads them through getList, which stays
     * null if the JSON has no "List" key.
     */
    public static HttpBaseList<AppVersion> ExcuteAppGetVersion(String strUrl, String CorpID) {
        HttpBaseList<AppVersion> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetVersion.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<AppVersion>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;


    }

    /**
     * InformMsgID picks the message to fetch, yet the reply is still decoded as a list of Inform,
     * so the caller takes the entry from getList.
     */
    public static HttpBaseList<Inform> ExcuteAppGetInformMsgByID(String strUrl, String CorpID, String InformMsgID) {

        HttpBaseList<Inform> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("InformMsgID", InformMsgID);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetInformMsgByID.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<Inform>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }


    /**
     * Pages through contacts under NodeID; PageSize and PageIndex are strings, so a caller turns
     * numbers into text first, e.g. String.valueOf(20) for a page of twenty.
     */
    public static HttpBaseList<Contact> ExcuteAppGetContactionByID(String strUrl, String CorpID, String IsFirst, String NodeID, String PageSize, String PageIndex) {

        HttpBaseList<Contact> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("IsFirst", IsFirst);
        params.put("NodeID", NodeID);
        params.put("PageSize", PageSize);
        params.put("PageIndex", PageIndex);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetContactionByID.aspx", params, TimeOUT);

            // A separate TypeToken per method is required because each one targets a different
            // element type; reusing another method's token would decode Contact data into the
            // wrong class.
            Type typeOfT = new TypeToken<HttpBaseList<Contact>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Returns the message dictionary for CorpID as GroupModel records; it takes no paging
     * parameters, so the whole list arrives in one reply.
     */
    public static HttpBaseList<GroupModel> ExcuteAppGetMsgDictionary(String strUrl, String CorpID) {

        HttpBaseList<GroupModel> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetMsgDictionary.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<GroupModel>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * DicID selects which dictionary entry's MessageContent records the server returns.
     */
    public static HttpBaseList<MessageContent> ExcuteAppGetMsgModelByID(String strUrl, String CorpID, String DicID) {

        HttpBaseList<MessageContent> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("DicID", DicID);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetMsgModelByID.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<MessageContent>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Saves Content as a personal template for CorpID; only the status comes back.
     */
    public static HttpBase ExcuteAppAddPersonalModel(String strUrl, String CorpID, String Content) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("Content", Content);

        try {
            String json_result = Utils.doPost(strUrl + "AppAddPersonalModel.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Deletes the template named by ModelID and reports only a status.
     */
    public static HttpBase ExcuteAppDelPersonModel(String strUrl, String CorpID, String ModelID) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("ModelID", ModelID);

        try {
            String json_result = Utils.doPost(strUrl + "AppDelPersonModel.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Sends Content to the numbers in Mobile; Mobile, Cell and SendTime pass through as given, so
     * any joining of several numbers or formatting of the time must happen before this call.
     */
    public static HttpBase ExcuteAppBatchSend(String strUrl, String CorpID, String Pwd, String Mobile, String Content, String Cell, String SendTime) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("Pwd", Pwd);
        params.put("Mobile", Mobile);
        params.put("Content", Content);
        params.put("Cell", Cell);
        params.put("SendTime", SendTime);

        try {
            String json_result = Utils.doPost(strUrl + "AppBatchSend.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Lists groups under NodeID with the same IsFirst and NodeID pair as the contact query, but
     * without paging.
     */
    public static HttpBaseList<Group> ExcuteAppGetGroupByID(String strUrl, String CorpID, String IsFirst, String NodeID) {
        HttpBaseList<Group> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("IsFirst", IsFirst);
        params.put("NodeID", NodeID);

        try {
            String json_result = Utils.doPost(strUrl + "AppGetGroupByID.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<Group>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Sends Content to whole groups instead of single numbers; the other values are forwarded as
     * in ExcuteAppBatchSend.
     */
    public static HttpBase ExcuteAppBatchSendByGroup(String strUrl, String CorpID, String Pwd, String GroupIds, String Content, String Cell, String SendTime) {
        HttpBase base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("Pwd", Pwd);
        // The argument GroupIds is posted under the key "GroupID", so the key the server reads
        // differs from the Java parameter name; changing the key changes what the server receives.
        params.put("GroupID", GroupIds);
        params.put("Content", Content);
        params.put("Cell", Cell);
        params.put("SendTime", SendTime);

        try {
            String json_result = Utils.doPost(strUrl + "AppBatchSendByGroup.aspx", params, TimeOUT);
            Gson gson = new Gson();
            base = gson.fromJson(json_result, HttpBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Pages through sent messages between StartDate and EndDate; the date strings are neither
     * checked nor reformatted here.
     */
    public static HttpBaseList<SentSMS> ExcuteAppSearchSentSMSByDate(String strUrl, String CorpID, String StartDate, String EndDate, String PageSize, String PageIndex) {
        HttpBaseList<SentSMS> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("StartDate", StartDate);
        params.put("EndDate", EndDate);
        params.put("PageSize", PageSize);
        params.put("PageIndex", PageIndex);

        try {
            String json_result = Utils.doPost(strUrl + "AppSearchSentSMSByDate.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<SentSMS>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

    /**
     * Pages through answers for Day using the same string PageSize and PageIndex scheme as the
     * other paged queries.
     */
    public static HttpBaseList<AnswerInfo> ExcuteAppSearchAnswer(String strUrl, String CorpID, String Day, String PageSize, String PageIndex) {
        HttpBaseList<AnswerInfo> base = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("CorpID", CorpID);
        params.put("Day", Day);
        params.put("PageSize", PageSize);
        params.put("PageIndex", PageIndex);

        try {
            String json_result = Utils.doPost(strUrl + "AppSearchAnswer.aspx", params, TimeOUT);
            Type typeOfT = new TypeToken<HttpBaseList<AnswerInfo>>() {
            }.getType();
            Gson gson = new Gson();
            base = gson.fromJson(json_result, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;

    }

}
