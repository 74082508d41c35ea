/*
 * Shows stored notices from InformDao in a pull-to-refresh list, five per page. Pulling down
 * reloads page 1 and pulling up asks for the next page, both through GetDataTask. That task's
 * background step returns null at once, so refresh runs on the main thread and then ends the pull
 * indicator. onResume and a broadcast on the Message_ACTION filter also reload page 1; the
 * receiver is registered in onCreate and unregistered in onDestroy. Rows flagged as links add a
 * clickable suffix that opens InformDetialActivity with the page URL.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import handmark.pulltorefresh.library.PullToRefreshBase;
import handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import model.Inform;
import model.InformDao;

/**
 * 信息中心
 * 
 */
public class InfoActivity extends Activity {

	private PullToRefreshListView mListView;
	/**
	 * The adapter reads this list directly, so refresh changes it in place and calls
	 * notifyDataSetChanged.
	 */
	private List<Inform> mDataArrays = new ArrayList<Inform>();
	private Context context;
	/**
	 * One-based page number; refresh lowers it again when a later page comes back empty.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	private InformDao informDao;		//通知信息操作类
	private infoAdapter adapter;
	private MessageReceiver messageReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		AppManager.getAppManager().addActivity(this);
		context = this;
		mListView = (PullToRefreshListView) findViewById(R.id.info_list_chat);

		// Set a listener to be invoked when the list should be refreshed.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				pageIndex = 1;
				GetDataTask task = new GetDataTask(); 
				task.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before loading, so refresh can undo it when the next page has no
				// rows.
				pageIndex = pageIndex + 1;
				GetDataTask task = new GetDataTask(); 
				task.execute();
			}
		});

		// Built after context is set at the top of onCreate, because the adapter takes its
		// LayoutInflater from that field.
		adapter = new infoAdapter(mDataArrays);
		mListView.setAdapter(adapter);
		informDao = new InformDao(context);
		// onResume runs right after onCreate and loads page 1 again; page 1 clears the list first,
		// so no rows are doubled.
		refresh();
		
		// 注册消息广播接收器
		// 构造IntentFilter对象
		IntentFilter filter = new IntentFilter("com.link.multisendingsms.Message_ACTION");
		messageReceiver = new MessageReceiver();
		// 调用Context的registerReceiver（）方法进行动态注册
		registerReceiver(messageReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		refresh();
	}
	
	/**
	 * 刷新列表
	 */
	private void refresh() {
		List<Inform> listInfo = informDao.aueryByPageIndex(pageSize, pageIndex);
		if (listInfo != null && listInfo.size() > 0) {
			// Page 1 replaces the list, while later pages are appended to it.
			if (pageIndex == 1)
				mDataArrays.clear();
			mDataArrays.addAll(listInfo);
			adapter.notifyDataSetChanged();
		} else if (pageIndex > 1) {
			// An empty later page rolls the index back, e.g. an empty page 3 returns it to 2, so
			// the next pull-up asks for 3 again.
			pageIndex = pageIndex - 1;
		} else {
			// An empty first page means no notices at all, so the list is cleared.
			mDataArrays.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			pageIndex = 1;
			refresh();
			// Binds a new adapter over the same mDataArrays list that refresh has just reloaded.
			adapter = new infoAdapter(mDataArrays);
			mListView.setAdapter(adapter);
		}
	}
	
	private class GetDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Call onRefreshComplete when the list has been refreshed.
			refresh();
			// Called only after refresh has updated the list, so the indicator ends once the rows
			// are in place.
			mListView.onRefreshComplete();
		}
	}
	
	/**
	 * 信息列表绑定
	 * 
	 */
	class infoAdapter extends BaseAdapter {
		private List<Inform> list_info;
		private LayoutInflater mInflater;
		
		public infoAdapter(List<Inform> list) {
			this.list_info = list;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list_info.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list_info.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			final Inform entity = list_info.get(position);
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_chat_text_left, null, false);
			}
			// A new holder is built on every call and never stored on the view, so each row is
			// looked up again with findViewById.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.sendtime_chat_item);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.txtcontent_chat_item);
			viewHolder.tvSendTime.setText(entity.getCreateTime());
			String content = entity.getTitle() +" 点击查看";
			SpannableString msp = new SpannableString(content);
			URLSpan span = new URLSpan(entity.getPageUrl());
			// Covers everything after the title and its space, e.g. a six-character title puts the
			// span from index 7 to the end of the four-character suffix.
			msp.setSpan(span, entity.getTitle().length()+1,
					content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The plain title is set first and is replaced by the linked text only when isUrl is
			// "1".
			viewHolder.tvContent.setText(entity.getTitle());
			if (entity.getIsUrl().equals("1")) {
				viewHolder.tvContent.setText(msp);
			}
			// Opens the detail screen only when the row is flagged and has a non-empty URL,
			// passing that URL under the "url" extra.
			if (entity.getIsUrl().equals("1") && entity.getPageUrl() != null && !entity.getPageUrl().equals("")) {
				final String url = entity.getPageUrl();
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0)
					{
						Intent intent= new Intent(context, InformDetialActivity.class);
						intent.putExtra("url",url);
						context.startActivity(intent);
					}
				});
			} else {
				// 复用的视图可能还带着上一条的点击事件
				viewHolder.tvContent.setOnClickListener(null);
			}
			return convertView;
		}
	}
	
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public String isFlag;
		public TextView tvContent;

	}
}
