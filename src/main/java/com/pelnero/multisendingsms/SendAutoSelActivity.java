/*
 * Lets the user browse a paged contact tree for one corporation, loaded from the server, and tick
 * individual contacts to hand back to the calling screen. Every load goes through refresh, which
 * starts GetContactTask; its onPostExecute replaces listContacts with the page, copies selection
 * flags over from listSelectContacts and redraws the list. Tapping a group row drills into it and
 * pushes that group onto listPage, and the up button pops back a level. Pull gestures change
 * pageIndex and then reload through GetDataTask and pull(). These paths share pageIndex,
 * currentGroupID, isPull and listPage, all changed on the main thread.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.LoadingDialog;
import control.TopNav;

import handmark.pulltorefresh.library.PullToRefreshBase;
import handmark.pulltorefresh.library.PullToRefreshListView;

import http.HttpBaseList;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import model.Contact;

public class SendAutoSelActivity extends Activity {

    private Context context;
    private TopNav topNav;
    private PullToRefreshListView list;
    private AutoAdapter adapter;
    /**
     * Rows of the page now on screen. The adapter holds this same list object, so it is cleared
     * and refilled in place, never reassigned.
     */
    private List<Contact> listContacts = new ArrayList<Contact>();
    /**
     * Stack of groups drilled into, root first. The last entry is the group now shown, so it is
     * empty at the root.
     */
    private List<Contact> listPage = new ArrayList<Contact>();
    /**
     * Contacts chosen so far, across every group and page. This list is what the sure button
     * returns.
     */
    private ArrayList<Contact> listSelectContacts = new ArrayList<Contact>();
    /**
     * One-based page number sent with each request. A drill-down, the up button or a pull-down
     * resets it to 1.
     */
    private int pageIndex;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 8;
    private Button btnUp;
    private Button btnSure;
    /**
     * ID of the group now shown, or empty at the root. pull() uses it to reload the same node.
     */
    private String currentGroupID;
    /**
     * True only while a pull-triggered load is pending. It tells onPostExecute not to pop listPage
     * on an empty or failed result.
     */
    private boolean isPull;
    private String corpID;
    private TextHelper textHelper;
    private LoadingDialog mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_auto_sel);

        AppManager.getAppManager().addActivity(this);
        context = this;
        Intent itt = getIntent();
        corpID = itt.getStringExtra("CorpID");
        // Contacts picked on an earlier visit, passed in under the same key the sure button
        // returns. Entries with a null or empty ID are dropped.
        List<Contact> listTempContacts = itt.getParcelableArrayListExtra("SelectedAutoList");
        if (listTempContacts != null && listTempContacts.size() > 0 ) {
            for (int i = 0, size = listTempContacts.size(); i < size; i++) {
                Contact con = listTempContacts.get(i);
                if(!TextHelper.isNullOrEmpty(con.getID())){
                    listSelectContacts.add(con);
                }
            }
        }
        textHelper = new TextHelper();
        // initView must run before refresh because refresh shows mLoading, which initView creates.
        initView();
        pageIndex =1;
        refresh(true,"");
    }

    private void initView() {
        topNav = (TopNav) findViewById(R.id.sendauto_topNav);
        topNav.setOnBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全选
                Contact con;
                // Only the rows of the current page are marked. Rows whose IsGroup is "1" are
                // skipped, and a contact already in listSelectContacts is not added twice.
                for (int i = 0, size = listContacts.size(); i < size; i++) {
                    con = listContacts.get(i);
                    if (!con.getIsGroup().equals("1")) {
                        con.setSelected(true);
                        if (!listSelectContacts.contains(con)) {
                            listSelectContacts.add(con);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forward button closes the screen with result code 1 and a null list under
                // the selection key, so earlier picks are not returned.
                Intent data = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putParcelableArrayList("SelectedAutoList",null);
                data.putExtras(mBundle);
                setResult(1, data);
                finish();
            }

        });

        btnUp = (Button) findViewById(R.id.sendauto_btnUpPage);
        btnUp.setOnClickListener(onClick);
        // The tag holds the view ID as a boxed Integer, and the shared onClick parses it back to
        // tell the two buttons apart.
        btnUp.setTag(R.id.sendauto_btnUpPage);

        btnSure = (Button) findViewById(R.id.sendauto_btnSure);
        btnSure.setOnClickListener(onClick);
        btnSure.setTag(R.id.sendauto_btnSure);

        list = (PullToRefreshListView) findViewById(R.id.sendauto_list);
        // BOTH enables both gestures: pull down reloads page 1, and pull up asks for the next
        // page.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                GetDataTask t = new GetDataTask();
                // GetDataTask does no work in the background. It only defers pull() and
                // onRefreshComplete to after the gesture.
                t.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageIndex += 1;
                GetDataTask t = new GetDataTask();
                t.execute();
            }
        });

        adapter = new AutoAdapter(listContacts, context);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mLoading = new LoadingDialog(this, getResources().getString(R.string.str_dataLoading), true);
    }

    private void refresh(boolean isFirst, String id) {
        mLoading.show();
        // The request takes page size and index as strings.
        String pageSizeStr = String.format("%d", pageSize);
        String pageIndexStr = String.format("%d", pageIndex);

        // The root is requested with flag "1" and an empty node ID, and a group with flag "0" and
        // its ID. The task reads these in the order corpID, flag, node, size, index.
        if (isFirst) {
            GetContactTask task = new GetContactTask(context);
            task.execute(corpID, "1", "", pageSizeStr, pageIndexStr);
        } else {
            GetContactTask task = new GetContactTask(context);

            task.execute(corpID, "0", id, pageSizeStr, pageIndexStr);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            int tag = Integer.parseInt(btn.getTag().toString());
            int size = 0;
            // The up button always returns to page 1 of the parent level. For example, with
            // listPage [A, B] while showing B, it loads A and leaves [A]. With [A] it loads the
            // root and clears the stack. With an empty stack it only shows a first-page notice.
            if (tag == R.id.sendauto_btnUpPage) {
                size = listPage.size();
                pageIndex = 1;
                if (size == 0) {
                    currentGroupID = "";
                    textHelper.AlertMessage(context, getResources().getString(R.string.str_isFistPage));
                    return;
                }
                if (size == 1) {
                    currentGroupID = "";
                    refresh(true,"");
                    listPage.clear();
                    return;
                }

                if (size > 1) {
                    Contact group = listPage.get(size - 2);
                    currentGroupID = group.getID();
                    refresh(false,group.getID());
                    listPage.remove(size - 1);
                }// 移除当前。显示上一级数据
                return;
            }

            if (tag == R.id.sendauto_btnSure) {
                // Confirming needs at least one selected contact, otherwise a notice is shown and
                // the screen stays open.
                if(listSelectContacts.size() <= 0 ){
                    textHelper.AlertMessage(context, getResources().getString(R.string.str_selectGroupEmpty));
                    return;
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("SelectedAutoList",listSelectContacts);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };




    /**
     * Draws each Contact as either a person row with a selection toggle or a group row with a
     * drill-down button, working directly on listContacts.
     */
    class AutoAdapter extends BaseAdapter {

        private List<Contact> listObj;
        private LayoutInflater inflater;

        public AutoAdapter(List<Contact> obj, Context context) {
            this.inflater = LayoutInflater.from(context);
            this.listObj = obj;
        }

        @Override
        public int getCount() {

            return listObj.size();
        }

        @Override
        public Object getItem(int position) {

            return listObj.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Contact con = listObj.get(position);
            // Views are inflated once and then recycled through the ViewHolder tag. That is why
            // every branch below sets the visibility of each layout again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contact, null, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.SelLayout = (RelativeLayout) convertView.findViewById(R.id.item_contact_sel_imgLayout);
                viewHolder.SelLayout.setVisibility(View.VISIBLE);
                viewHolder.imageSel = (ImageView) convertView.findViewById(R.id.item_contact_sel_img);
                viewHolder.imageHeader = (ImageView) convertView.findViewById(R.id.item_contact_head_img);
                viewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.item_contact_txtGroupLayout);
                viewHolder.txtGroupName = (TextView) convertView.findViewById(R.id.item_contact_txtGroup);
                viewHolder.personLayout = (LinearLayout) convertView.findViewById(R.id.item_contact_txtNameLayout);
                viewHolder.txtPersonName = (TextView) convertView.findViewById(R.id.item_contact_txtName);
                viewHolder.txtMobile = (TextView) convertView.findViewById(R.id.item_contact_txtDesc);
                viewHolder.delLayout = (RelativeLayout) convertView.findViewById(R.id.item_contact_down_imgLayout);
                viewHolder.imageDelDown = (ImageView) convertView.findViewById(R.id.item_contact_down_img);
                convertView.setTag(viewHolder);
            }
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Only IsGroup "0" is drawn as a person. Any other value, including "1", takes the
            // group branch.
            if (con.getIsGroup().equals("0")) {
                viewHolder.SelLayout.setVisibility(View.VISIBLE);
                viewHolder.imageSel.setImageDrawable(getResources().getDrawable(con.isSelected() ? R.drawable.address_list_select : R.drawable.address_list_select_nor));
                viewHolder.SelLayout.setOnClickListener(onImageSelClick);
                // The Contact rides on the view tag so that the shared listeners know which row
                // was tapped.
                viewHolder.SelLayout.setTag(con);
                viewHolder.groupLayout.setVisibility(View.GONE);
                viewHolder.imageHeader.setImageDrawable(getResources().getDrawable(R.drawable.head_default1));
                viewHolder.personLayout.setVisibility(View.VISIBLE);
                // An empty name shows a placeholder text instead.
                viewHolder.txtPersonName.setText(TextHelper.isNullOrEmpty(con.getName()) ? "无" : con.getName());
                viewHolder.txtMobile.setText(con.getMobile());
                viewHolder.delLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.SelLayout.setVisibility(View.INVISIBLE);
                viewHolder.groupLayout.setVisibility(View.VISIBLE);
                viewHolder.txtGroupName.setText(TextHelper.isNullOrEmpty(con.getName()) ? "无" : con.getName());
                viewHolder.imageHeader.setImageDrawable(getResources().getDrawable(R.drawable.group));
                viewHolder.personLayout.setVisibility(View.GONE);
                viewHolder.delLayout.setVisibility(View.VISIBLE);
                viewHolder.imageDelDown.setImageDrawable(getResources().getDrawable(R.drawable.img_item_menu_list));
                viewHolder.delLayout.setOnClickListener(onImageDownClick);
                viewHolder.delLayout.setTag(con);
            }
            return convertView;
        }


        View.OnClickListener onImageDownClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The group is pushed onto listPage and made current only after refresh has
                // started. The task's onPostExecute runs on the main thread after this handler
                // returns, so it sees the pushed entry. On an empty or failed result it pops that
                // entry again.
                Contact group = (Contact) v.getTag();
                pageIndex = 1;
                refresh(false,group.getID());
                listPage.add(group);
                currentGroupID = group.getID();
            }
        };

        View.OnClickListener onImageSelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contact contact = (Contact) v.getTag();
                // Flips the row's flag. Selecting adds the contact once, and deselecting removes
                // it from the chosen list and clears the flag.
                boolean isSelected = !contact.isSelected() ? true : false;
                if (isSelected) {
                    if (!listSelectContacts.contains(contact)) {
                        contact.setSelected(isSelected);
                        listSelectContacts.add(contact);
                    }
                } else {
                    if (listSelectContacts.contains(contact)) {
                        listSelectContacts.remove(contact);
                    }
                    contact.setSelected(isSelected);
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    private class GetDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reloads the current node at the pageIndex the pull gesture just set, then closes the
            // pull indicator.
            pull();
            list.onRefreshComplete();
        }
    }

    static class ViewHolder {
        private TextView txtPersonName;
        private TextView txtGroupName;
        private TextView txtMobile;
        private LinearLayout personLayout;
        private LinearLayout groupLayout;
        private ImageView imageSel;
        private ImageView imageHeader;
        private ImageView imageDelDown;
        private RelativeLayout SelLayout;
        private RelativeLayout delLayout;
    }

    private class GetContactTask extends AsyncTask<String, Integer, HttpBaseList<Contact>> {

        private Context context;

        public GetContactTask(Context c) {
            this.context = c;
        }

        @Override
        protected HttpBaseList<Contact> doInBackground(String... param) {
            // Parameters arrive in the order refresh passes them.
            String corpID = param[0];
            String isFirst = param[1];
            String nodeId = param[2];
            String pageSize = param[3];
            String pageIndex = param[4];
            String strUrl = Utils.getServerUrl(context);
            // Blocks on the network in the background thread. A null result is treated in
            // onPostExecute as a failed load.
            return HttpRequest.ExcuteAppGetContactionByID(strUrl,corpID , isFirst,nodeId, pageSize, pageIndex);
        }

        @Override
        protected void onPostExecute(HttpBaseList<Contact> result) {
            super.onPostExecute(result);
            // The reply's result field must equal this resource string for the load to count as a
            // success.
            String success = context.getResources().getString(R.string.str_httpStatusSuccess);
            if (result != null) {
                if (result.getResult().equals(success)) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        // Rows are replaced, not appended, and this happens only when the page is
                        // non-empty. On an empty page the old rows stay visible.
                        listContacts.clear();
                        listContacts.addAll(result.getList());
                        int count = result.getList().size();
                        Contact group;
                        Contact groupSel;
                        int selCount = listSelectContacts.size();
                        for (int i = 0; i < count; i++) {
                            group = listContacts.get(i);
                            for (int j = 0; j < selCount; j++) {
                                groupSel = listSelectContacts.get(j);
                                // The page holds fresh objects from the response, so earlier picks
                                // are matched by ID rather than by identity. Each row gets the
                                // stored flag back, which keeps ticks across paging and
                                // navigation.
                                if (group.getID().equals(groupSel.getID())) {
                                    group.setSelected(groupSel.isSelected());
                                }
                            }
                        }
                    } else {
                        textHelper.AlertMessage(context, getResources().getString(R.string.str_noData));
                        // An empty page after a drill-down pops the group just pushed, so the
                        // stack again matches the rows still shown. Pull loads never push, so they
                        // must not pop.
                        if (listPage.size() > 0 && !isPull) {
                            listPage.remove(listPage.size() - 1);
                        }
                        // A pull up past the last page steps pageIndex back to the page shown.
                        if (isPull && pageIndex > 1) {
                            pageIndex -= 1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    textHelper.AlertMessage(context, getResources().getString(R.string.str_getDataField));
                    // A failed load undoes a drill-down the same way an empty page does.
                    if (listPage.size() > 0 && !isPull) {
                        listPage.remove(listPage.size() - 1);
                    }
                }
            } else {
                textHelper.AlertMessage(context, getResources().getString(R.string.str_getDataField));
                if (listPage.size() > 0 && !isPull) {
                    listPage.remove(listPage.size() - 1);
                }
            }
            // Runs after every outcome, so the next non-pull load pops listPage again when needed.
            // It also closes the dialog that refresh opened.
            isPull = false;
            mLoading.dismiss();
        }
    }

    private void pull() {
        // Set before refresh so that onPostExecute knows this load came from a pull gesture.
        isPull = true;
        // An empty currentGroupID means the root is shown, so it is reloaded with the first-load
        // flag.
        if (TextHelper.isNullOrEmpty(currentGroupID)) {
            refresh(true, "");
        } else {
            refresh(false,currentGroupID);
        }
    }
}
