/*
 * Shows a paged list of AnswerInfo rows for the corp ID passed in the intent, fetched for a span
 * chosen by three buttons. Every fetch goes through refresh, which shows the loading dialog and
 * starts GetAnswerTask with corpID, day, pageSize and pageIndex. The task's onPostExecute replaces
 * the rows on page 1, appends them on later pages, and steps pageIndex back when a later page is
 * empty or fails. The fields day and pageIndex are state shared by the buttons, the pull handlers
 * and the task, and listAnswer is the same list object the adapter shows.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import control.LoadingDialog;

import handmark.pulltorefresh.library.PullToRefreshBase;
import handmark.pulltorefresh.library.PullToRefreshListView;

import http.HttpBaseList;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import model.AnswerInfo;

public class SearchAnswerActivity extends Activity{
	private TextHelper textHelper;
	private PullToRefreshListView list;
	private SearchAnswerAdapter adapter;
	private Context context;
	private LoadingDialog mLoading;
	
	private Button btnCurrent;
	private Button btnThree;
	private Button btnWeek;
	private List<AnswerInfo> listAnswer;
	/**
	 * Span value sent as the second request parameter; the buttons set it to "1", "3" or "7".
	 */
	private String day = "1";
	private int pageSize = 10;
	/**
	 * One-based page number; the buttons and pull-down reset it to 1, pull-up raises it, and
	 * GetAnswerTask lowers it again when a later page brings nothing.
	 */
	private int pageIndex = 1;
	private String corpID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.activity_search_answer);
		textHelper = new TextHelper();
		context = this;
		
		// May be null when the intent has no "CorpID" extra; it is passed to the request
		// unchanged.
		corpID = getIntent().getStringExtra("CorpID");
		
		initView();
	}
	
	private void initView(){
		btnCurrent = (Button) findViewById(R.id.btn_searchanswer_oneDay);
		btnCurrent.setTag(R.id.btn_searchanswer_oneDay);
		btnCurrent.setOnClickListener(onClick);
		
		btnThree = (Button)findViewById(R.id.btn_searchanswer_threeDay);
		btnThree.setTag(R.id.btn_searchanswer_threeDay);
		btnThree.setOnClickListener(onClick);
		
		btnWeek = (Button)findViewById(R.id.btn_searchanswer_sevenDay);
		btnWeek.setTag(R.id.btn_searchanswer_sevenDay);
		btnWeek.setOnClickListener(onClick);
		
		list = (PullToRefreshListView)findViewById(R.id.searchanswer_list);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 1;
				GetDataTask task = new GetDataTask();
				task.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raised before the request so GetAnswerTask reads the new value; e.g. it goes
				// from 2 to 3, and back to 2 if page 3 is empty.
				pageIndex = pageIndex+1;
				GetDataTask task = new GetDataTask();
				task.execute();
			}
		});
		
		listAnswer = new ArrayList<AnswerInfo>();
		// The adapter keeps this same list, so later clear and addAll calls on listAnswer show up
		// after notifyDataSetChanged.
		adapter = new SearchAnswerAdapter(listAnswer);
		list.setAdapter(adapter);
		list.setDividerDrawable(null);
		adapter.notifyDataSetChanged();
		
		// Must be built before refresh, which calls show on it.
		mLoading = new LoadingDialog(this, getResources().getString(R.string.str_dataLoading),true);
		// Loads page 1 for day "1" as soon as the screen is set up.
		refresh();
	}
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag was set to the button's own resource ID in initView, so parsing its string
			// form gives back that ID for the switch.
			int tag =Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case R.id.btn_searchanswer_oneDay:
				day = "1";
				pageIndex = 1;
				refresh();
				break;
			case R.id.btn_searchanswer_threeDay:
				day = "3";
				pageIndex = 1;
				refresh();
				break;
			case R.id.btn_searchanswer_sevenDay:
				day = "7";
				pageIndex = 1;
				refresh();
				break;
			}
		}
	};
	/**
	 * Its background step returns null at once; onPostExecute then, on the UI thread, starts the
	 * real fetch and ends the pull indicator.
	 */
	private class GetDataTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The pull indicator is closed right after the fetch starts, not when the data
			// arrives.
			refresh();
			list.onRefreshComplete();
		}
	}
	private void refresh(){
		mLoading.show();
		GetAnswerTask task = new GetAnswerTask();
		// Numbers are sent as decimal strings, e.g. pageSize 10 becomes "10".
		task.execute(corpID,day,String.format("%d", pageSize),String.format("%d", pageIndex));
	}
	private class GetAnswerTask extends AsyncTask<String,Integer, HttpBaseList<AnswerInfo>>
	{
		@Override
		protected HttpBaseList<AnswerInfo> doInBackground(String... params) {
			String cropID = params[0];
			String day = params[1];
			String pageSize = params[2];
			String pageIndex = params[3];
			String strUrl = Utils.getServerUrl(context);
			return HttpRequest.ExcuteAppSearchAnswer(strUrl, cropID,day,pageSize,pageIndex);
		}
		@Override
		protected void onPostExecute(HttpBaseList<AnswerInfo> result) {
			super.onPostExecute(result);
			// Compared with result.getResult(); any other status is handled as a failed fetch.
			String success = context.getResources().getString(R.string.str_httpStatusSuccess);
			if(result!=null){
				if(result.getResult().equals(success)){
					if(result.getList()!=null&&result.getList().size()>0){
						// Page 1 replaces the rows, while later pages append to them.
						if(pageIndex == 1)
							listAnswer.clear();
						listAnswer.addAll(result.getList());
					}else{
						textHelper.AlertMessage(context, getResources().getString(R.string.str_noData));
						// On page 1 the old rows are cleared, as this range has none; the dialog is
						// closed before returning because the shared dismiss at the end is skipped.
						if(pageIndex == 1){
							listAnswer.clear();
							adapter.notifyDataSetChanged();
							mLoading.dismiss();
							return;
						}
						// A later page that is empty steps pageIndex back, e.g. 4 to 3, so the
						// next pull-up asks for page 4 again.
						pageIndex -=1;
					}
					adapter.notifyDataSetChanged();
				}else{
					textHelper.AlertMessage(context, getResources().getString(R.string.str_getDataField));
					// Page 1 only closes the dialog on failure; later pages also step pageIndex
					// back.
					if(pageIndex == 1){
						mLoading.dismiss();
						return;
					}
					pageIndex -=1;
				}
			}
			else
			{
				textHelper.AlertMessage(context, getResources().getString(R.string.str_getDataField));
				if(pageIndex == 1){
					mLoading.dismiss();
					return;
				}
				pageIndex -=1;
			}
			mLoading.dismiss();
		}
	}
	/**
	 * Shows the activity's rows; it keeps no copy, only the list reference.
	 */
	class SearchAnswerAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<AnswerInfo> list;
		public SearchAnswerAdapter(List<AnswerInfo> list)
		{
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			AnswerInfo info = list.get(position);
			// A row view is inflated only when there is none to reuse; its three TextViews are
			// found once and kept in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_answer, null, false);
				viewHolder = new ViewHolder();

				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.searchanser_txtTime);
				viewHolder.txtPhone = (TextView) convertView
						.findViewById(R.id.searchanser_txtPhone);
				viewHolder.txtContent = (TextView) convertView.findViewById(R.id.searchanser_txtContext);
				convertView.setTag(viewHolder);	
			}
			
			// Read back from the tag for both new and reused views.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.txtPhone.setText(info.getPhone());
			viewHolder.txtContent.setText(info.getAnswerContent());
			viewHolder.txtDate.setText(info.getCreateTime());

			return convertView;
		}
		
	}
	static class ViewHolder {
		private TextView txtContent;
		private TextView txtDate;
		private TextView txtPhone;
	}
	
}
