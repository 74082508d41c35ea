/*
 * Shared constants: a comma separator, integer codes 1000 to 1004 with 1 and 0, string keys for
 * Intent extras, and one action string; the class has no state or behaviour.
 */
package Utils;

public class Flags {
    public static final String FLAG_COMM = ",";
    public static final int FLAG_SELECT_PEOPLE_ACTIVITY = 1000;
    public static final int FLAG_SELECT_GROUP_ACTIVITY = 1001;
    public static final int FLAG_EDIT_PHONE_ACTIVITY = 1002;
    public static final int FLAG_DETIAL_MODEL_ACTIVITY = 1003;
    public static final int FLAG_ADD_MODEL_ACTIVITY = 1004;
    public static final int FLAG_OK_RESULT = 1;
    public static final int FLAG_CANCEL_RESULT = 0;

    public static final String MODEL_DICTIONARY_ID = "MODEL_DICTIONARY_ID";
    public static final String MODEL_MESSAGE_CONTENT = "MODEL_MESSAGE_CONTENT";
    /**
     * Key names and their string values differ, so OBJECT_SELECT_ARRAYLIST stands for
     * "SelectedList"; whoever reads the extra must use that value.
     */
    public static final String OBJECT_SELECT_ARRAYLIST = "SelectedList";
    public static final String OBJECT_SELECT_AUTOLIST = "SelectedAutoList";
    public static final String PHONE_NUMBERS = "PhoneNumbers";
    public static final String PHONE_COUNT = "PhoneCount";
    public static final String IS_SEARCH = "IS_SEARCH";
    public static final String IS_PERSON = "IS_PERSON";
    /**
     * Unlike the upper-case keys beside it, this value is "isGroup", the same literal
     * AddPersonActivity passes to putExtra.
     */
    public static final String IS_GROUP = "isGroup";
    public static final String GROUP_NAMES = "GroupNames";

    public static final String MY_ACTION = "com.link.multisendingsms.Message_ACTION";
}
