/*
 * Shows a list of message dictionary groups fetched from the server for one corp ID, and opens a
 * detail screen for the group the user picks. onCreate reads the CorpID and IS_SEARCH extras, and
 * initView builds the list, its adapter and the loading dialog. getDictionary then shows the
 * dialog and starts GetGroupModelTask, whose onPostExecute refills listObjects, which the adapter
 * reads directly, and dismisses the dialog. Tapping a row's menu image starts DetialModelActivity;
 * outside search mode its OK result is passed on to this screen's caller and this screen closes.
 * initView must run before getDictionary, because mLoading and adapter are created there.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Flags;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.LoadingDialog;

import handmark.pulltorefresh.library.PullToRefreshBase;
import handmark.pulltorefresh.library.PullToRefreshListView;

import http.HttpBaseList;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import model.GroupModel;

public class MsgModelActivity extends Activity {
	
	private PullToRefreshListView list;
	/**
	 * The adapter holds this same list object, so the task fills it in place and calls
	 * notifyDataSetChanged instead of swapping in a new list.
	 */
	private ArrayList<GroupModel> listObjects = new ArrayList<GroupModel>();
	private MsgModelAdapter adapter;
	private Context context;
	private TextHelper textHelper;
	
	//加载数据
	private LoadingDialog mLoading;
	
	/**
	 * Comes from the CorpID extra; sent to the server query and forwarded to the detail screen.
	 */
	private String corpID;
	/**
	 * Comes from the IS_SEARCH extra and defaults to false when it is absent; it decides how the
	 * detail screen is started.
	 */
	private boolean isSearch;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_model);
		AppManager.getAppManager().addActivity(MsgModelActivity.this);
		
		this.context = this;
		textHelper = new TextHelper();
		
		Intent itt = getIntent();
		this.corpID = itt.getStringExtra("CorpID");
		this.isSearch = itt.getBooleanExtra("IS_SEARCH", false);
		
		initView();
		
		//获取常用语
		getDictionary();
		
	}
	
	private void initView(){
		//常用语列表
        list = (PullToRefreshListView) findViewById(R.id.model_list);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				
				
			}
		});
        
        // listObjects is still empty here, so the list shows no rows until the task finishes.
        adapter = new MsgModelAdapter(listObjects, context);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        //加载数据
		mLoading = new LoadingDialog(MsgModelActivity.this, getResources().getString(R.string.str_dataLoading),true);
	}
	
	//获取常用语
	private void getDictionary(){
		// Shown before the task starts; onPostExecute dismisses it after every branch, whether the
		// fetch succeeded or failed.
		mLoading.show();
		GetGroupModelTask task = new GetGroupModelTask(MsgModelActivity.this);
		task.execute(this.corpID);
	}
	
	/**
	 * The request runs in doInBackground on a worker thread; onPostExecute runs on the UI thread,
	 * so it is the only place that touches listObjects and the adapter.
	 */
	private class GetGroupModelTask extends AsyncTask<String, Integer, HttpBaseList<GroupModel>>{
		
		private Context context;
		
		public GetGroupModelTask(Context c){
			this.context = c;
		}

		@Override
		protected HttpBaseList<GroupModel> doInBackground(
				String... params) {
			String corpID = params[0];
			String strUrl = Utils.getServerUrl(context);
			HttpBaseList<GroupModel> httpBaseList = HttpRequest.ExcuteAppGetMsgDictionary(strUrl, corpID);
			return httpBaseList;
		}

		@Override
		protected void onPostExecute(HttpBaseList<GroupModel> result) {
			super.onPostExecute(result);
			// Success is decided by comparing the server's result string with the
			// str_httpStatusSuccess resource text.
			String success = context.getResources().getString(R.string.str_httpStatusSuccess);
			if(result != null){
				if (result.getResult().equals(success)) {
					// A non-empty reply replaces the whole list and then drops its first entry.
					// For example, 4 groups show as 3, and a single group leaves an empty list
					// without the no-data alert.
					if(result.getList()!=null && result.getList().size()>0){
						// Clearing first makes a repeated load replace the rows rather than append
						// to them.
						MsgModelActivity.this.listObjects.clear();
						MsgModelActivity.this.listObjects.addAll(result.getList());
						//去掉常用语
						listObjects.remove(0);
					}else{
						MsgModelActivity.this.textHelper.AlertMessage(context, MsgModelActivity.this.getResources().getString(R.string.str_noData));
					}
					// Runs on both success paths, so the list also redraws when the reply has no
					// data.
					MsgModelActivity.this.adapter.notifyDataSetChanged();
				}else {
					// A non-success result and a missing reply (the outer else) show the same
					// str_getDataField alert.
					MsgModelActivity.this.textHelper.AlertMessage(context, MsgModelActivity.this.getResources().getString(R.string.str_getDataField));
				}
			}else {
				MsgModelActivity.this.textHelper.AlertMessage(context, MsgModelActivity.this.getResources().getString(R.string.str_getDataField));
			}
			mLoading.dismiss();
			
		}
		
	}

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only answers to the detail screen opened with FLAG_DETIAL_MODEL_ACTIVITY are handled; the
        // incoming data intent is handed back to the caller unchanged, so it must carry
        // MODEL_MESSAGE_CONTENT.
        if (requestCode == Flags.FLAG_DETIAL_MODEL_ACTIVITY && resultCode == RESULT_OK) {
        	String content = data.getExtras().get("MODEL_MESSAGE_CONTENT").toString();
        	Intent itt = new Intent();  
            Bundle mBundle = new Bundle();  
            mBundle.putString("MODEL_MESSAGE_CONTENT", content);  
            itt.putExtras(mBundle);  
            //返回列表页面
            setResult(RESULT_OK, data); 
            // Closing after setResult sends the detail screen's answer straight through to whoever
            // opened this list.
            finish();
        }
        
    }
	
	/**
	 * Draws each group as a row of the shared item_contact layout, using only its group-name part
	 * and the menu image.
	 */
	class MsgModelAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<GroupModel> listObj;
		
		public MsgModelAdapter(List<GroupModel> obj,Context context){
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
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			GroupModel groupModel = listObj.get(position);
			// Views are inflated and looked up only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if(convertView == null){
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
			// Visibility and images are set again on every bind, because a recycled row keeps
			// whatever the previous position set.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			//条目选择图片
			viewHolder.SelLayout.setVisibility(View.GONE);
			
			//组名名称
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.txtGroupName.setText(groupModel.getName());
			//设置成组的背景图片
			viewHolder.imageHeader.setImageDrawable(getResources().getDrawable(R.drawable.group));
			
			//人员名称和号码
			viewHolder.personLayout.setVisibility(View.GONE);
			
			//删除图片
			viewHolder.delLayout.setVisibility(View.VISIBLE);
			viewHolder.imageDelDown.setImageDrawable(getResources().getDrawable(R.drawable.img_item_menu_list));
			viewHolder.delLayout.setOnClickListener(onImageDownClick);
			// Storing the row's GroupModel as the tag lets the single shared listener know which
			// group was tapped.
			viewHolder.delLayout.setTag(groupModel);
			return convertView;
		}
		
		/**
		 * One listener serves all rows. It reads the group from the clicked view's tag, and the
		 * intent carries the group ID, corp ID and search flag, with IS_PERSON set to false.
		 */
		View.OnClickListener onImageDownClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupModel group = (GroupModel) v.getTag();
				Intent itt = new Intent();
				itt.putExtra("MODEL_DICTIONARY_ID", group.getID());
				itt.putExtra("CorpID", MsgModelActivity.this.corpID);
				itt.putExtra("IS_PERSON", false);
				itt.putExtra("IS_SEARCH", MsgModelActivity.this.isSearch);
				itt.setClass(MsgModelActivity.this.context, DetialModelActivity.class);
				// In search mode the detail screen is started without waiting for a result, so
				// onActivityResult never sees its request code and this screen stays open.
				if(MsgModelActivity.this.isSearch){
					MsgModelActivity.this.startActivity(itt);
				}else{
					MsgModelActivity.this.startActivityForResult(itt, Flags.FLAG_DETIAL_MODEL_ACTIVITY);
				}
			}
		};
		
	}
	
	/**
	 * Holds the row views found once when the row is inflated, so binding does not repeat
	 * findViewById.
	 */
	static class ViewHolder{
		private RelativeLayout SelLayout;
		private ImageView imageSel;
		
		private ImageView imageHeader;
		private LinearLayout groupLayout;
		private TextView txtGroupName;
		private LinearLayout personLayout;
		private TextView txtPersonName;
		private TextView txtMobile;
		private RelativeLayout delLayout;
		private ImageView imageDelDown;
		
	}

}
