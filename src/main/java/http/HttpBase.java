package http;

// http返回的基类
public class HttpBase {
    /**
     * Gson fills these from the JSON keys "Result" and "Msg".
     */
    private String Result;
    /**
     * The field names are the JSON keys; renaming them stops Gson filling them.
     */
    private String Msg;

    public String getResult() {
        return Result;
    }

    public String getMsg() {
        return Msg;
    }
}
