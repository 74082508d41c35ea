/*
 * Lets the user pick a start and end day on two buttons, then shows, page by page, the SentSMS
 * rows (date and count) for the corp ID in the intent. The search button in TopNav and the list's
 * pull gestures both lead to refresh, which reads the two button texts and starts GetSentSMSTask
 * with corpID, start, end, pageSize and pageIndex. Each of those paths first checks the two texts
 * with TextHelper.isBlewDate and shows a date error instead when it returns false. Nothing is
 * fetched at creation. GetSentSMSTask replaces the rows on page 1, appends them on later pages,
 * and steps pageIndex back when a later page is empty or fails.
 */
package com.pelnero.multisendingsms;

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

import control.DateTimePicker;
import control.LoadingDialog;
import control.TopNav;

import handmark.pulltorefresh.library.PullToRefreshBase;
import handmark.pulltorefresh.library.PullToRefreshListView;

import http.HttpBaseList;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import model.SentSMS;

/**
 * 查询已发短信
 */
public class SearchSentSMSActivity extends Activity {

	/**
	 * Set to this activity in onCreate; used for the inflater, resources and alerts.
	 */
	private Context context;
	private TextHelper textHelper;
	private TopNav topNav;
	private Button btnStart;
	private Button btnEnd;
	private PullToRefreshListView list;
	private LoadingDialog mLoading;
	private String corpID;
	/**
	 * One-based page number, shared by the search button, the pull handlers and GetSentSMSTask.
	 */
	private int pageIndex = 1;
	private int pageSize = 25;

	private SearchAdapter adapter;
	private List<SentSMS> listSms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_sent_sms);
		context = this;
		textHelper = new TextHelper();
		corpID = getIntent().getStringExtra("CorpID");
		initView();
	}

	private void initView() {
		topNav = (TopNav) findViewById(R.id.searchsent_topNav);
		topNav.setOnBtn2ClickListener(onSerachClick);

		btnStart = (Button) findViewById(R.id.btn_searchsent_start);
		btnStart.setTag(R.id.btn_searchsent_start);
		btnStart.setOnClickListener(onDateClick);
		// Both buttons start with the text from TextHelper.getCurrentDate("Day"); that text is
		// what refresh sends and what onDateClick slices.
		btnStart.setText(TextHelper.getCurrentDate("Day"));

		btnEnd = (Button) findViewById(R.id.btn_searchsent_end);
		btnEnd.setTag(R.id.btn_searchsent_end);
		btnEnd.setOnClickListener(onDateClick);
		btnEnd.setText(TextHelper.getCurrentDate("Day"));

		list = (PullToRefreshListView) findViewById(R.id.searchsent_list);
		// Pull-down reloads page 1; pull-up asks for the next page.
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
				// Raised before the date check, so GetDataTask can undo it when the check fails.
				pageIndex = pageIndex + 1;
				GetDataTask task = new GetDataTask();
				task.execute();
			}
		});

		listSms = new ArrayList<SentSMS>();
		// Shares listSms with the adapter, so changes to listSms appear after
		// notifyDataSetChanged.
		adapter = new SearchAdapter(listSms, context);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// No fetch is started here; the list stays empty until a search or a pull.
		mLoading = new LoadingDialog(this,
				getResources().getString(R.string.str_dataLoading), true);
	}

	/**
	 * 更新数据
	 */
	private void refresh() {
		// The button texts are the query bounds and are sent unchanged.
		String btnStartText = btnStart.getText().toString();
		String btnEndText = btnEnd.getText().toString();
		mLoading.show();
		GetSentSMSTask task = new GetSentSMSTask(context);
		// The order must match GetSentSMSTask.doInBackground: corpID, start, end, page size, page
		// index.
		task.execute(corpID, btnStartText, btnEndText, String.format("%d",
				pageSize), String.format("%d", pageIndex));
	}

	/**
	 * 列表下拉/上拉刷新
	 */
	private class GetDataTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Does no work off the UI thread; it only leads into onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reading the buttons here, on the UI thread, picks up whatever text they hold at the
			// moment of the pull.
			String	btnStartText = btnStart.getText().toString();
			String btnEndText = btnEnd.getText().toString();
			// The range is checked before every pull refresh; when it fails no request is made and
			// any pull-up increment of pageIndex is undone.
			if(!TextHelper.isBlewDate(btnStartText, btnEndText)){
				if (pageIndex > 1)
					pageIndex -= 1;
				textHelper.AlertMessage(SearchSentSMSActivity.this,
						getResources().getString(R.string.str_sentsms_dateErr));
				list.onRefreshComplete();
			}
			else{
				refresh();
				// Closes the pull indicator as soon as the request is started, not when the data
				// arrives.
				list.onRefreshComplete();
			}
		}
	}

	/**
	 * 已发短信查询
	 */
	private class GetSentSMSTask extends
			AsyncTask<String, Integer, HttpBaseList<SentSMS>> {
		/**
		 * Shadows the activity's context field with the one passed to the constructor.
		 */
		private Context context;

		public GetSentSMSTask(Context c) {
			this.context = c;
		}

		@Override
		protected HttpBaseList<SentSMS> doInBackground(String... params) {
			// The params come from refresh in this order; a different order would send the wrong
			// values.
			String corpID = params[0];
			String start = params[1];
			String end = params[2];
			String psize = params[3];
			String pIndex = params[4];
			String strUrl = Utils.getServerUrl(this.context);
			return HttpRequest.ExcuteAppSearchSentSMSByDate(strUrl, corpID,
					start, end, psize, pIndex);
		}

		@Override
		protected void onPostExecute(HttpBaseList<SentSMS> result) {
			super.onPostExecute(result);
			String success = context.getResources().getString(
					R.string.str_httpStatusSuccess);
			if (result != null) {
				// Any status other than the str_httpStatusSuccess string is handled as a failed
				// fetch.
				if (result.getResult().equals(success)) {
					if (result.getList() != null && result.getList().size() > 0) {
						// Page 1 replaces the shown rows, while later pages add to them.
						if (pageIndex == 1)
							listSms.clear();
						listSms.addAll(result.getList());
					} else {
						textHelper.AlertMessage(context, getResources()
								.getString(R.string.str_noData));
						// Page 1 clears the previous rows, as this range has none, and closes the
						// dialog itself because the shared dismiss at the end is skipped.
						if (pageIndex == 1) {
							listSms.clear();
							adapter.notifyDataSetChanged();
							mLoading.dismiss();
							return;
						}
						// For a later page with no rows, pageIndex steps back, e.g. 3 to 2, so the
						// next pull-up requests page 3 again.
						pageIndex -= 1;
					}
					adapter.notifyDataSetChanged();
				} else {
					textHelper.AlertMessage(context, getResources().getString(
							R.string.str_getDataField));
					if (pageIndex == 1) {
						mLoading.dismiss();
						return;
					}
					// A failed later page steps back the same way; a failed page 1 only closes the
					// dialog.
					pageIndex -= 1;
				}
			} else {
				textHelper.AlertMessage(context, getResources().getString(
						R.string.str_getDataField));
				if (pageIndex == 1) {
					mLoading.dismiss();
					return;
				}
				pageIndex -= 1;
			}
			mLoading.dismiss();
		}
	}

	View.OnClickListener onDateClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the button's resource ID, so parsing its string form yields the ID for
			// the switch.
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case R.id.btn_searchsent_start:
				String startStr = btnStart.getText().toString();
				// Expects the button text to hold the year in characters 0–3, the month in 5–6 and
				// the day from 8 on, and rebuilds them in the 年/月/日 pattern for the picker; text
				// shorter than 8 characters makes substring throw.
				startStr = String.format("%s年%s月%s日", 
						startStr.substring(0, 4),
						startStr.substring(5, 7),
						startStr.substring(8));
				DateTimePicker dateTimePicKDialog = new DateTimePicker(
						SearchSentSMSActivity.this, startStr);
				// The button itself is handed to the picker; whatever text it holds afterwards is
				// what refresh and the date check read.
				dateTimePicKDialog.dateTimePicKDayDialog(btnStart);
				break;
			case R.id.btn_searchsent_end:
				String endStr = btnEnd.getText().toString();
				endStr = String.format("%s年%s月%s日", 
						endStr.substring(0, 4),
						endStr.substring(5, 7),
						endStr.substring(8));
				DateTimePicker dateTimePicKDialog2 = new DateTimePicker(
						SearchSentSMSActivity.this, endStr);
				dateTimePicKDialog2.dateTimePicKDayDialog(btnEnd);
				break;
			}
		}
	};

	View.OnClickListener onSerachClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The page resets to 1 even when the date check below fails.
			pageIndex = 1;
			String	btnStartText = btnStart.getText().toString();
			String btnEndText = btnEnd.getText().toString();
			if(TextHelper.isBlewDate(btnStartText, btnEndText))
				refresh();
			else{
				textHelper.AlertMessage(context,
						getResources().getString(R.string.str_sentsms_dateErr));
				list.onRefreshComplete();
			}
		}
	};

	class SearchAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SentSMS> listObj;

		public SearchAdapter(List<SentSMS> obj, Context context) {
			inflater = LayoutInflater.from(context);
			listObj = obj;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			SentSMS sms = listObj.get(position);
			ViewHolder viewHolder = null;
			// A row view is inflated only when none is reused; its two TextViews are found once
			// and stored in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_sentsms,
						null, false);
				viewHolder = new ViewHolder();
				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.searchsent_Date);
				viewHolder.txtCount = (TextView) convertView
						.findViewById(R.id.searchsent_Count);
				convertView.setTag(viewHolder);
			}
			// Read back from the tag for both new and reused views.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.txtDate.setText(sms.getDate());
			viewHolder.txtCount.setText(sms.getSentCount());

			return convertView;
		}

	}

	static class ViewHolder {
		private TextView txtDate;
		private TextView txtCount;
	}
}
