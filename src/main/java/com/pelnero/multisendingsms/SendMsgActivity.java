/*
 * Messaging home screen that lays out six square buttons in a three-column grid and routes their
 * taps. Each button's title string resource ID also serves as its view ID and tag, so one listener
 * switches on it. Five buttons open other activities and pass the stored user's CorpID. The
 * SMS-count button runs getUserInfo, which fetches the balance and sent count in the background
 * and shows them or an error in an alert.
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
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import control.Home_Button;
import control.LoadingDialog;

import http.HttpBaseList;
import http.HttpRequest;

import model.User;
import model.UserDao;

public class SendMsgActivity extends Activity {

	private Context context;

	private UserDao userDao;
	private User user;
	private TextHelper textHelper;

	private RelativeLayout layoutButtons;
	private RelativeLayout layoutTop;

	private int[] homeTitleIds;
	private String[] homeTitles;
	private LoadingDialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_msg);

		AppManager.getAppManager().addActivity(this);
		context = this;
		textHelper = new TextHelper();
		userDao = new UserDao(this);
		user = userDao.getUser();

		initView();
	}

	private void initView() {
		layoutButtons = (RelativeLayout) findViewById(R.id.layoutButtns);
		
		layoutTop = (RelativeLayout) findViewById(R.id.sendmsg_topLayout);
		// Alpha 210 of 255 makes the top banner's background partly see-through.
		layoutTop.getBackground().setAlpha(210);
		// 与标题一一对应
		homeTitles = new String[6];
		homeTitleIds = new int[6];

		homeTitles[0] = getResources().getString(R.string.str_sendmsg_model);
		homeTitleIds[0] = R.string.str_sendmsg_model;

		homeTitles[1] = getResources().getString(R.string.str_sendmsg_multi);
		homeTitleIds[1] = R.string.str_sendmsg_multi;

		homeTitles[2] = getResources().getString(R.string.str_sendmsg_person);
		homeTitleIds[2] = R.string.str_sendmsg_person;

		homeTitles[3] = getResources().getString(R.string.str_smsNum);
		homeTitleIds[3] = R.string.str_smsNum;

		homeTitles[4] = getResources().getString(R.string.str_searchSend);
		homeTitleIds[4] = R.string.str_searchSend;

		homeTitles[5] = getResources().getString(R.string.str_searchAnswer);
		homeTitleIds[5] = R.string.str_searchAnswer;
		
		int row = -1;
		int length = homeTitles.length;
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		ViewGroup.LayoutParams top = layoutTop.getLayoutParams();
		top.width = screenWidth;
		// The integer division runs first: a height of 1920 gives 192, times 3.5 is 672.
		top.height = (int)(screenHeight/10*3.5);
		layoutTop.setLayoutParams(top);
		// three square buttons per row
		int size = screenWidth / 3;
		// row rises at i 0 and 3, so buttons 0 to 2 form row 0 and 3 to 5 row 1. With a width of
		// 1080, size is 360, and i=4 lands at left 360, top 360.
		for (int i = 0; i < length; i++) {
			if (i % 3 == 0) {
				row++;
			}
			int[] paddings = new int[] { 0, 0, 0, 0 };
			Home_Button btn = new Home_Button(this, homeTitles[i], homeTitleIds[i], size, paddings);
			btn.setId(homeTitleIds[i]);
			btn.setTag(homeTitleIds[i]);
			btn.setOnClickListener(onClick);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.width = size;
			params.height = size;
			params.leftMargin = i % 3 * size;
			params.topMargin = row * size;

			layoutButtons.addView(btn, params);
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tags are Integer resource IDs, parsed back from their string form.
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case R.string.str_sendmsg_model:
				Intent itt = new Intent();
				itt.setClass(context, MsgModelActivity.class);
				itt.putExtra("CorpID", user.getCorpID());
				itt.putExtra("IS_SEARCH", true);
				startActivity(itt);
				break;

			case R.string.str_sendmsg_multi:
				Intent itt2 = new Intent();
				itt2.setClass(context, SendSmsActivity.class);
				itt2.putExtra("CorpID", user.getCorpID());
				itt2.putExtra("IS_SEARCH", true);
				startActivity(itt2);
				break;

			case R.string.str_sendmsg_person:
				Intent itt3 = new Intent();
				itt3.setClass(context, DetialModelActivity.class);
				itt3.putExtra("MODEL_DICTIONARY_ID", "-1");
				itt3.putExtra("CorpID", user.getCorpID());
				itt3.putExtra("IS_SEARCH", true);
				itt3.putExtra("IS_PERSON", true);
				startActivity(itt3);
				break;

			case R.string.str_smsNum:
				// A new dialog is created on each tap; onPostExecute dismisses it.
				mLoading = new LoadingDialog(SendMsgActivity.this, getResources().getString(R.string.str_submitLoading), true);
				getUserInfo task = new getUserInfo();
				task.execute(new String[] { user.getCorpID() });
				break;

			case R.string.str_searchSend:
				Intent itt4 = new Intent();
				itt4.setClass(context, SearchSentSMSActivity.class);
				itt4.putExtra("CorpID", user.getCorpID());
				startActivity(itt4);
				break;
			case R.string.str_searchAnswer:
				Intent itt5 = new Intent();
				itt5.setClass(context, SearchAnswerActivity.class);
				itt5.putExtra("CorpID", user.getCorpID());
				startActivity(itt5);
				break;
			}
		}
	};

	class getUserInfo extends AsyncTask<String, Integer, HttpBaseList<User>> {

		@Override
		protected HttpBaseList<User> doInBackground(String... paramsGets) {
			boolean isError = false;
			HttpBaseList<User> httpBase = null;

			String corpID = paramsGets[0];

			try {
				String strUrl = Utils.getServerUrl(SendMsgActivity.this);
				httpBase = HttpRequest.ExcuteAppGetUserInfo(strUrl, corpID);
			} catch (Exception ex) {
				isError = true;
				ex.printStackTrace();
			} finally {
				if (isError) {
					httpBase = null;
				}
			}
			return httpBase;
		}

		@Override
		protected void onPostExecute(HttpBaseList<User> httpBase) {
			super.onPostExecute(httpBase);
			mLoading.dismiss();

			String msg;
			String successFlag = SendMsgActivity.this.getResources().getString(R.string.str_httpStatusSuccess);
			String errorFlag = SendMsgActivity.this.getResources().getString(R.string.str_httpStatusError);
			msg = "";
			// msg stays empty when the balance alert is shown or when the result matches neither
			// flag; only a non-empty msg is shown at the end.
			if (httpBase == null) {
				msg = getResources().getString(R.string.str_wiFiError);
			} else {
				String result = httpBase.getResult();
				if (result.equals(successFlag)) {
					// The balance reply is shown only; the user loaded from UserDao stays for the
					// later taps that read user.getCorpID().
					User info = null;
					if (httpBase.getList() != null && httpBase.getList().size() > 0) {
						info = httpBase.getList().get(0);
					}
					if (info == null) {
						msg = context.getResources().getString(R.string.forget_userError);
					} else {
						// The first user in the reply supplies the remaining and sent counts,
						// shown in one alert.
						textHelper.AlertMessage(SendMsgActivity.this, String.format("短信剩余：%s 条，已发送：%s 条", info.getBalance(), info.getSmsCount()));
					}
				} else if (result.equals(errorFlag)) {
					// The server's message is used when present, and the network error text
					// otherwise.
					msg = httpBase.getMsg();
					if (TextHelper.isNullOrEmpty(msg)) {
						msg = getResources().getString(R.string.str_wiFiError);
					}
				}
			}

			if (!TextHelper.isNullOrEmpty(msg)) {
				textHelper.AlertMessage(SendMsgActivity.this, msg);
			}

		}

	}

}
