/*
 * Groups static checks on text (empty, numeric, password and mobile-number patterns), date helpers
 * that format and parse with fixed SimpleDateFormat patterns, and alert dialogs built from app
 * resources. Each date method makes its own formatter per call in the default locale and time
 * zone, so no formatter state is shared. The only state is the lazily created instance behind
 * getInstance, and AlertMessage is the only instance method. Dialog methods need a Context that
 * can host a dialog, such as an Activity.
 */
package Utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelnero.multisendingsms.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class TextHelper {
    /**
     * Stays null until the first getInstance call creates it; later calls return that same object.
     */
    static TextHelper txtHelper;
    public static TextHelper getInstance() {
        if (txtHelper==null) {
            txtHelper = new TextHelper();
        }
        return txtHelper;
    }

    public static boolean isNullOrEmpty(String value) {
        // The null test comes first so the later calls never run on a null reference.
        if (value ==null|| value.equals("")||value.length()<=0) {
            return true;
        }
        return false;
    }
    public static boolean isInteger(String value) {
        boolean isMath = false;
        if (isNullOrEmpty(value) == false) {
            // An optional leading plus, then digits; the star allows zero digits, so "+" alone
            // matches, while "-5" and "1.0" do not.
            Pattern pattern = Pattern.compile("^\\+?[\\d]*$");
            isMath = pattern.matcher(value).matches();
        }
        return isMath;
    }

    public static boolean isDouble(String value) {
        boolean isMath = false;
        if (isNullOrEmpty(value) == false) {
            // Digits and dots are accepted in any order and count, so ".5" and "1.2.3" both match;
            // a minus sign never does.
            Pattern pattern = Pattern.compile("^\\+?[.\\d]*$");
            isMath = pattern.matcher(value).matches();
        }
        return isMath;
    }

    public static boolean isNumber(String value)
    {
        boolean isNum = false;
        if (isNullOrEmpty(value) == false) {
            // True when either pattern matches: "12" passes the first test, "1.5" only the second,
            // "-1" neither.
            if (isInteger(value) == true) {
                isNum = true;
            } else {
                if (isDouble(value) == true) {
                    isNum = true;
                }
            }
        }
        return isNum;
    }

    /**
	 * 信息警告提示
     */
	public void AlertMessage(Context cont,String Mess) {

        // Shows a single button that only dismisses the dialog; show() returns at once and does
        // not wait for the user.
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setMessage(Mess);
        builder.setIcon(cont.getResources().getDrawable(R.drawable.image_for_empty_url));
		builder.setTitle(cont.getResources().getString(R.string.str_info));
		builder.setPositiveButton(cont.getResources().getString(R.string.str_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                    }
				});

		builder.create().show();
    }

	/**
	 * 信息警告提示
	 */
	public static void showDialog(String title, String msg, Context cont,
			DialogInterface.OnClickListener SureListener,
			DialogInterface.OnClickListener CancleListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(cont.getResources().getDrawable(R.drawable.image_for_empty_url));
		builder.setMessage(msg);
		builder.setTitle(title);

		// Each button is added only when its listener is given, so passing null for both shows
		// icon, title and message with no buttons.
		if (SureListener != null) {
			builder.setPositiveButton(
					cont.getResources().getString(R.string.str_sure),
					SureListener);
        }


		if (CancleListener != null) {
			builder.setNegativeButton(
					cont.getResources().getString(R.string.str_cancel),
					CancleListener);
        }

		builder.create().show();
    }



	/**
	 * 获取当前系统日期
	 * 
	 * @return 时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate(String type) {
		String dateStr = "";
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = "";
		// type must be non-null and is matched case-sensitively; the two number variants return
		// early with their own formatting.
		if (type.equals("Second")) {
			// The 24-hour clock, like the methods below.
			str = "yyyy-MM-dd HH:mm:ss";
		} else if (type.equals("Day")) {
			str = "yyyy-MM-dd";
		} else if (type.equals("ChinaTime")) {
			str = "yyyy年MM月dd日 HH:mm";
		} else if (type.equals("ChinaDate")) {
			str = "yyyy年MM月dd日";
		} else if (type.equals("SecondNumber") || type.equals("DayNumber")) {
			boolean isHMS=true;
			if (type.equals("SecondNumber")) {
				str = "yyyy-MM-dd HH:mm:ss";
			} else {
				str = "yyyy-MM-dd";
				isHMS=false;
			}
			SimpleDateFormat formatter = new SimpleDateFormat(str);
			String tempDate = formatter.format(curDate);

			// Drops the dashes by joining indexes 0-3 (year), 5-6 (month) and everything from
			// index 8, which for "DayNumber" leaves eight digits.
			dateStr=String.format("%s%s%s", tempDate.substring(0, 4), tempDate.substring(5, 7), tempDate.substring(8));
			if(isHMS==true){
				// This appends hour, minute and second without colons, so "…09 14:05:07" adds
				// "140507".
				dateStr=String.format("%s%s%s%s", dateStr,tempDate.substring(11,13),tempDate.substring(14,16),tempDate.substring(17, 19));
			}
			return dateStr;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(str);
		dateStr = formatter.format(curDate);
        return dateStr;
    }

	/**
	 * 显示上个月的最后一天
	 * 
	 * @return 时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getPreMothLastDay() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cale = Calendar.getInstance();
		cale.set(Calendar.DATE, 0);//日设为0,即上个月的最后一天
        // Works because Calendar is lenient by default, so day 0 rolls back to the last day of the
        // previous month, leap-year February included.
        return formatter.format(cale.getTime());
    }

	/**
	 * date类型转字符串
	 */
	public static String DateToStr(Date date) {
		// Same pattern as StrToDate, so the output parses back with second precision; milliseconds
		// are lost.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format.format(date);
		return str;
	}

	public static String getCurrentTime(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format.format(new Date(millis));
		return str;
	}

	/**
	 * 字符串转date类型
	 */
	public static Date StrToDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
        }
		// Null comes back when parsing fails, so callers must check it; parse reads from the start
		// and may ignore trailing text.
		return date;
	}

	/**
	 *  当前时间早于目标时间则返回true
	 */
	public static boolean isBlewTime(String DstTime,String addSecond) {
        boolean isBlew = true;
		// DstTime must hold "yyyy-MM-dd HH:mm" and addSecond the seconds field, so a time ending
		// "14:05" with "30" becomes "14:05:30".
		String dstDate = String.format("%s:%s", DstTime, addSecond);
        DateFormat df =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // Taking now through the same string pattern drops milliseconds, so both sides compare at
        // whole-second precision.
        String nowDate = TextHelper.getCurrentDate("Second");
        try {
            c1.setTime(df.parse(nowDate));
            c2.setTime(df.parse(dstDate));
        } catch(java.text.ParseException e) {
            // On a parse failure only this message is printed; the compare below still runs on
            // whatever each calendar holds.
            System.err.println("日期格式不正确");
        }
        int result = c1.compareTo(c2);
        if (result<0) {
            isBlew=true;
        } else {
            isBlew=false;
        }

        return isBlew;
    }

	/**
	 *  第一个日期不晚于第二个日期则返回true
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isBlewDate(String time1,String time2) {
        boolean isBlew = true;
        // Only the day part is parsed, so any time of day is ignored.
        DateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(time1));
            c2.setTime(df.parse(time2));
        } catch(java.text.ParseException e) {
            System.err.println("日期格式不正确");
        }
        int result = c1.compareTo(c2);
        // Unlike isBlewTime, equal dates count, so the same day returns true.
        if (result<=0) {
            isBlew=true;
        } else {
            isBlew=false;
        }

        return isBlew;
    }

	/**
	 *  是否密码的长度(6-12位)
	 */
	public static boolean IsPasswLength(String password) {
		boolean isMatch=false;
		// Both bounds are inclusive: 6 and 12 characters pass, 5 and 13 fail; a null password
		// throws.
		if(password.length()>=6&&password.length()<=12){
			isMatch=true;
		}else{
			isMatch=false;
		}

		return isMatch;
	}

	/**
	 *  是否密码
	 */
	public static boolean IsPassword(String password) {
		boolean isMatch = false;
		// 正则表达式
		String regex = "[A-Za-z]+[0-9]";
		Pattern pattern = Pattern.compile(regex);
		// matches() needs the whole string to fit: one or more letters then exactly one digit, so
		// "abcdef1" matches but "abc12" and "1abc" do not.
		isMatch = pattern.matcher(password).matches();
		return isMatch;
	}

	/**
	 * 手机号验证
	 *
	 * @param  mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// matches() covers the whole string, so only plain 11-digit numbers pass, with no country
		// prefix, spaces or dashes.
		if (mobiles.matches(telRegex))
			return true;
		else
			return false;
	}
}
