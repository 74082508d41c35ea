/*
 * Home menu with five tiles. Four of them open MainActivity's sibling MainMiniActivity with a menu
 * id and close this screen; the contact tile places a phone call instead. onCreate starts a
 * background thread that asks the server for the latest app version for the stored user's corp id.
 * The thread passes the answer to a main-thread Handler, which compares the server version code
 * with the installed versionCode and starts UpdateManager when the server's is higher. Back needs
 * two presses to exit.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import http.HttpBaseList;
import http.HttpRequest;

import model.AppVersion;
import model.User;
import model.UserDao;

import share.wifi.updatesoftware.UpdateManager;

/**
 * 主界面
 * 
 */
public class MainActivity extends Activity {

	private LinearLayout btn_sendSms;
	private LinearLayout btn_info;
	private LinearLayout btn_setting;
	private LinearLayout btn_web;
	private LinearLayout btn_contact;

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LinearLayout btn = (LinearLayout) v;
			// Each tile's tag is its own resource id, set in init, so the switch matches R.id
			// values.
			int tag = Integer.parseInt(btn.getTag().toString());
			Intent itt = new Intent();
			itt.setClass(MainActivity.this, MainMiniActivity.class);
			switch (tag) {
			case R.id.main_btn_sendSms:
				// Menu ids: 3 send SMS, 2 info, 4 web, 5 settings.
				itt.putExtra("menuid", 3);
				break;
			case R.id.main_btn_Info:
				itt.putExtra("menuid", 2);
				break;
			case R.id.main_btn_Web:
				itt.putExtra("menuid", 4);
				break;
			case R.id.main_btn_setting:
				itt.putExtra("menuid", 5);
				break;
			case R.id.main_btn_contact:
				Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+ MainActivity.this.getResources().getString(R.string.CustomerPhoneNum)));
				startActivity(phoneIntent);
				// Returning here keeps the call from also starting MainMiniActivity and finishing
				// this screen.
				return;
			}
			startActivity(itt);
			MainActivity.this.finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// "-2" means the server listed no version; it returns before the switch.
			if (result.equals("-2"))// 没有新版本
				return;
			switch (msg.what) {
			case 0:
				// Only a result of "1" proceeds to the version comparison; the "-1" and other
				// failure results are ignored.
				if (result.equals("1")) {
					String version = msg.getData().getString("version");
					int serverVersionCode = 0;
					try {
						// An unparseable version leaves 0, which is not greater than the installed
						// code, so no update is offered.
						serverVersionCode = Integer.parseInt(version);
					} catch (Exception e) {
					}
					int verCode = 0;
					try {
						verCode = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).versionCode;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Example: server "12" against installed 11 starts the update with the
					// download URL and change notes.
					if (serverVersionCode > verCode)
						UpdateManager.getInstance(MainActivity.this).update(
								msg.getData().getString("download"), msg.getData().getString("updateContent"));
				}
				break;
			}
		}
	};

	private int btnWidth;
	private int btnHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		myContext = this;

		init();

		// 检测版本更新
		chekUpdate();
	}

	private void init() {
		btn_sendSms = (LinearLayout) findViewById(R.id.main_btn_sendSms);
		btn_sendSms.setTag(R.id.main_btn_sendSms);
		btn_sendSms.setOnClickListener(onClick);
		btn_info = (LinearLayout) findViewById(R.id.main_btn_Info);
		btn_info.setTag(R.id.main_btn_Info);
		btn_info.setOnClickListener(onClick);
		btn_setting = (LinearLayout) findViewById(R.id.main_btn_setting);
		btn_setting.setTag(R.id.main_btn_setting);
		btn_setting.setOnClickListener(onClick);
		btn_web = (LinearLayout) findViewById(R.id.main_btn_Web);
		btn_web.setTag(R.id.main_btn_Web);
		btn_web.setOnClickListener(onClick);
		btn_contact = (LinearLayout) findViewById(R.id.main_btn_contact);
		btn_contact.setTag(R.id.main_btn_contact);
		btn_contact.setOnClickListener(onClick);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int mScreenWidth = outMetrics.widthPixels;

		// The send-SMS tile gets 215/475 of the screen width at a 215:205 aspect ratio. For
		// example, 1080 px gives 1080*215/475 = 488 wide and 488*205/215 = 465 high with integer
		// division.
		btnWidth = mScreenWidth * 215 / 475;
		btnHeight = btnWidth * 205 / 215;// 保留宽高比

		// Only the send-SMS tile is resized; the other tiles keep their layout sizes.
		ViewGroup.LayoutParams lp = btn_sendSms.getLayoutParams();
		lp.height = btnHeight;
		lp.width = btnWidth;
		btn_sendSms.setLayoutParams(lp);

	}

	/**
	 * Set in onCreate before chekUpdate because both the update thread and the Handler read it.
	 */
	private Context myContext;
	private int upCount;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Never reset, so presses are counted over the activity's life: odd presses show the
			// quit toast, even ones exit.
			upCount++;
			if (upCount % 2 != 0)
				Utils.showToast(getResources().getString(R.string.str_quit),
						this);
			else
				exit();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	public void exit() {
		AppManager.getAppManager().AppExit(MainActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 版本更新
	void chekUpdate() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				UserDao userDao = new UserDao(myContext);// 获取用户信息
				User user = userDao.getUser();
				// 请求服务器，获取app最新版本
				HttpBaseList<AppVersion> hVersion = HttpRequest
						.ExcuteAppGetVersion(Utils.getServerUrl(myContext),
								user.getCorpID());

				// The success string is read from resources so it matches the server's result
				// code.
				String success = myContext.getResources().getString(
						R.string.str_httpStatusSuccess);
				if (hVersion != null) {// 数据不为空
					String result = hVersion.getResult();
					if (success.equals(result)) {// 请求成功
						int count = hVersion.getList().size();// 当前记录条数
						// An empty list means no newer version and becomes "-2", which the Handler
						// ignores.
						if (count == 0) {// 没有新版本

							bundle.putString("result", "-2");
							bundle.putString("message", "");
						} else {// 发现新版本
							AppVersion version = hVersion.getList().get(0);
							// Passes through the server's success result, which is the value the
							// Handler tests for "1".
							bundle.putString("result", hVersion.getResult());
							bundle.putString("message", hVersion.getMsg());
							// 得到新版本信息
							bundle.putString("version",
									version.getAppVersion());// 最新版本号
							bundle.putString("updateContent",
									version.getAppRemark());// 更新内容
							bundle.putString("download", version.getURL());// 下载路径
						}
					} else {
						// Non-success results are forwarded unchanged; the Handler acts on none of
						// them.
						bundle.putString("result", hVersion.getResult());
						bundle.putString("message", hVersion.getMsg());
					}
				} else {// 数据异常
					// A null response is marked "-1" with the Wi-Fi error text.
					bundle.putString("result", "-1");
					bundle.putString("message",
							getResources().getString(R.string.str_wiFiError));
				}
				msg.setData(bundle);
				// Handing the bundle to the Handler keeps UpdateManager and the version check on
				// the main thread.
				handler.sendMessage(msg);
			}
		}.start();

	}
}
