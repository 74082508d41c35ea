/*
 * Shows a pull-to-refresh list of message templates for the corp and dictionary IDs passed in the
 * intent, and lets the user pick one to return to the caller. The loader task fills listContents,
 * the same list object the adapter reads, and then notifies the adapter. Pulling down, returning
 * from the add screen and a successful delete all rerun that load. The IS_PERSON flag shows the
 * add button and turns each row's left button into a delete with a confirmation dialog, while
 * IS_SEARCH hides the per-row use button. Choosing a template sets RESULT_OK with its content
 * under MODEL_MESSAGE_CONTENT and closes the screen.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Flags;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.LoadingDialog;
import control.TopNav;

import handmark.pulltorefresh.library.PullToRefreshBase;
import handmark.pulltorefresh.library.PullToRefreshListView;

import http.HttpBase;
import http.HttpBaseList;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import model.MessageContent;

public class DetialModelActivity extends Activity {
	
	private TopNav topNav;
	private PullToRefreshListView list;
	private Context context;
	private String corpID;
	private String dicID;
	private DetialModelAdapter adapter;
	private boolean isPerson;
	private boolean isSearch;
	/**
	 * Shared by reference with the adapter, so rows change only through clear and addAll on this
	 * instance followed by notifyDataSetChanged.
	 */
	private ArrayList<MessageContent> listContents=new ArrayList<MessageContent>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial_model);
		AppManager.getAppManager().addActivity(this);
		context=this;
		Intent itt=getIntent();  
		corpID=itt.getStringExtra("CorpID");
		dicID=itt.getStringExtra("MODEL_DICTIONARY_ID"); 
		isPerson=itt.getBooleanExtra("IS_PERSON", false);
		isSearch=itt.getBooleanExtra("IS_SEARCH", false);
		// textHelper must exist and initView must create mLoading before refresh runs, since
		// refresh shows that dialog and the loader reports through textHelper.
		textHelper=new TextHelper();
		initView();
		refresh();
	}

	private void initView() {
		topNav=(TopNav) findViewById(R.id.detial_topNav);
		topNav.setBtnAddVisible(isPerson?View.VISIBLE:View.GONE);
		topNav.setOnBtnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itt=new Intent();
				itt.putExtra("CorpID", corpID);
				itt.setClass(context, AddSMSModelActivity.class);
				// This request code makes onActivityResult reload the list whatever result the add
				// screen returns.
				startActivityForResult(itt, Flags.FLAG_ADD_MODEL_ACTIVITY);
			}
		});
		list=(PullToRefreshListView) findViewById(R.id.detial_list);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				GetDataTask task=new GetDataTask();
				task.execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {	}	
		});
		adapter=new DetialModelAdapter(listContents,context);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Created once and reused by every load, so each refresh shows and dismisses this same
		// dialog instance.
		mLoading=new LoadingDialog(DetialModelActivity.this, getResources().getString(R.string.str_dataLoading), true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==Flags.FLAG_ADD_MODEL_ACTIVITY){
			refresh();
		}
	}
	private LoadingDialog mLoading;
	private TextHelper textHelper;

	// 获取数据
	private class GetDataTask extends AsyncTask<String, Integer, String> {
		/**
		 * No work is done in the background; the task only moves the pull gesture onto the main
		 * thread, where onPostExecute starts the real load and ends the pull indicator at once,
		 * leaving the loading dialog to show progress.
		 */
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DetialModelActivity.this.refresh();
			list.onRefreshComplete();
		}
	}

	/**
	 * Shows the loading dialog, which the loader's onPostExecute dismisses on every outcome.
	 */
	private void refresh() {
		mLoading.show();
		GetDetialModelTask taks = new GetDetialModelTask();
		taks.execute();
	}
	private class GetDetialModelTask extends AsyncTask<String, Integer, HttpBaseList<MessageContent>> {

		@Override
		protected HttpBaseList<MessageContent> doInBackground(String... params) { 
			String strUrl=Utils.getServerUrl(context);
			// Runs off the main thread and only fetches; all list and UI changes wait for
			// onPostExecute.
			return HttpRequest.ExcuteAppGetMsgModelByID(strUrl, corpID, dicID);
 		}

		@Override
		protected void onPostExecute(HttpBaseList<MessageContent> result) {
			super.onPostExecute(result);
			String success=context.getResources().getString(R.string.str_httpStatusSuccess); 
			if(result!=null){ 
				// A status other than the success string, or a null result, leaves the current
				// rows untouched and shows the fetch-failed message.
				if(result.getResult().equals(success)){  
					// An empty or null list empties the rows shown and warns that there is no data.
					listContents.clear();
					if(result.getList()!=null&&result.getList().size()>0){
						listContents.addAll(result.getList());
					}else{
					    textHelper.AlertMessage(context, getResources().getString(R.string.str_noData));
					} 
					adapter.notifyDataSetChanged();
				}else{
					textHelper.AlertMessage(context, getResources().getString(R.string.str_getDataField));
				}
			}else{
				textHelper.AlertMessage(context, getResources().getString(R.string.str_getDataField));
			}
			mLoading.dismiss();
		}
	} 
	
	private class DelPersonModelTask extends AsyncTask<String, Integer, HttpBase> {
		@Override
		protected HttpBase doInBackground(String... params) {
			// Parameters arrive in the order showDelDialog passes them: corp ID first, then the
			// template ID.
			String corpID=params[0]; 
			String modelID=params[1];
			String strUrl=Utils.getServerUrl(context);
			return HttpRequest.ExcuteAppDelPersonModel(strUrl, corpID, modelID);
		}

		@Override
		protected void onPostExecute(HttpBase result) {
			super.onPostExecute(result);
			String success=context.getResources().getString(R.string.str_httpStatusSuccess); 
			String error=context.getResources().getString(R.string.str_httpStatusError); 
			if(result!=null){ 
				String resultStatus=result.getResult(); 
				// On success the list is reloaded from the server rather than the row being
				// removed locally.
				if(resultStatus.equals(success)){  
					
					textHelper.AlertMessage(context, getResources().getString(R.string.str_delSuccess));
					refresh();
				}else if (resultStatus.equals(error)){
					textHelper.AlertMessage(context, result.getMsg());
				}else{
					textHelper.AlertMessage(context, getResources().getString(R.string.str_wiFiError));
				}
			}else{
				textHelper.AlertMessage(context, getResources().getString(R.string.str_wiFiError));
			}
			mLoading.dismiss();
		}
	}

	/**
	 * Reads rows straight from the list it is given, so it reflects changes to listContents once
	 * notified.
	 */
	class DetialModelAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		 private List<MessageContent> listObj;
		public DetialModelAdapter(List<MessageContent> obj,Context context) {  
			this.inflater = LayoutInflater.from(context);
			this.listObj=obj;
		}
		public int getCount() {
			return listObj.size();
		}
		public Object getItem(int position) {
			return listObj.get(position);
		}
		/**
		 * The row position doubles as its ID.
		 */
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageContent con=listObj.get(position); 
			// Rows are inflated only when no recycled view is offered; the ViewHolder kept in the
			// tag lets recycled rows skip the view lookups.
			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();  
				convertView = inflater.inflate(R.layout.item_sms_model, null,false); 
				viewHolder.leftImg=(ImageView) convertView.findViewById(R.id.item_sms_left_img);
				viewHolder.leftLayout=(RelativeLayout) convertView.findViewById(R.id.item_sms_leftLayout);
				viewHolder.rightImg=(ImageView) convertView.findViewById(R.id.item_sms_right_img);
				viewHolder.rightLayout=(RelativeLayout) convertView.findViewById(R.id.item_sms_rightLayout);
				viewHolder.txtContent=(TextView) convertView.findViewById(R.id.item_sms_txtContext);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder= (ViewHolder) convertView.getTag();
			// Every row starts with the edit icon; in person mode it is replaced by the delete
			// icon, and the row's template is stored on the left layout for the delete listener to
			// read.
			viewHolder.leftImg.setImageDrawable(getResources().getDrawable(R.drawable.edit2));
	        if(isPerson){
	        	viewHolder.leftImg.setImageDrawable(getResources().getDrawable(R.drawable.clear2));
				viewHolder.leftLayout.setOnClickListener(onImageDelClick);
				viewHolder.leftLayout.setTag(con);
	        }
			viewHolder.rightImg.setImageDrawable(getResources().getDrawable(R.drawable.select));
			viewHolder.rightLayout.setOnClickListener(onImageUseClick);
			// Search mode hides the use button but keeps its space, so the row layout does not
			// shift.
			if(isSearch){
				viewHolder.rightLayout.setVisibility(View.INVISIBLE);
			}
			viewHolder.rightLayout.setTag(con);
			String content=con.getContent();
			// Long text is cut for display only: a 60-character template shows its first 47
			// characters followed by six dots, while the stored content is unchanged.
			if(content.length()>48){
				content=String.format("%s......", content.subSequence(0, 47));
			}
			viewHolder.txtContent.setText(content);
			return convertView;
		}

		
		View.OnClickListener onImageDelClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageContent mc=(MessageContent)v.getTag(); 
				String info;
				int len=mc.getContent().length();
				// The confirmation quotes at most the first 20 characters, so a 25-character
				// template appears as its first 20 followed by an ellipsis.
				if(len>20){
					info=String.format("确认删除 “%s...”模版吗？", mc.getContent().substring(0, 20));
				}else{
					info=String.format("确认删除 “%s”模版吗？", mc.getContent());
				} 
				String messID=mc.getID();
				showDelDialog(info,messID);
			}
		};
		View.OnClickListener onImageUseClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the row's template, set in getView before any click can reach this
				// listener.
				MessageContent mc=(MessageContent)v.getTag();
				Intent data = new Intent(); 
				Bundle mBundle = new Bundle();
				mBundle.putString("MODEL_MESSAGE_CONTENT", mc.getContent());
				data.putExtras(mBundle);
				DetialModelActivity.this.setResult(RESULT_OK, data);
				DetialModelActivity.this.finish();
			}
		};
	}

	/**
	 * Caches the five child views of a row so getView looks them up once per inflated view.
	 */
	static class ViewHolder {
		private ImageView leftImg;
		private RelativeLayout leftLayout;
		private ImageView rightImg;
		private RelativeLayout rightLayout;
		private TextView txtContent;  
	}

	public void showDelDialog(String info,final String msgID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(info);
		builder.setTitle(getResources().getString(R.string.str_info));

		// Only the positive button starts the delete, passing the screen's corp ID and the chosen
		// template ID.
		builder.setPositiveButton(getResources().getString(R.string.str_sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				DelPersonModelTask taks=new DelPersonModelTask(); 
				taks.execute(corpID,msgID);
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.str_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
