/*
 * Extends HttpBase with a generic List field that Gson fills from the response's "List" key.
 */
package http;

import java.util.List;

// http返回，带列表list的基类
public class HttpBaseList<T> extends HttpBase {
    private List<T> List;

    public java.util.List<T> getList() {
        return List;
    }

    public void setList(java.util.List<T> m_List) {
        this.List = m_List;
    }
}
