/*
 * Login screen that checks the account and password are non-empty, then runs a two-step server
 * check on an AsyncTask: login, then fetch user info. On success it saves the returned user with
 * the password and binds a JPush alias. It then opens RegisterActivity or MainActivity depending
 * on the user's flag. Saved credentials pre-fill the fields and trigger login automatically.
 * Buttons are distinguished by integer tags set in initView, and Back exits the whole app through
 * AppManager.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import control.LoadingDialog;

import http.HttpBase;
import http.HttpBaseList;
import http.HttpRequest;

import model.User;
import model.UserDao;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity {

	private EditText txtUser;
	private EditText txtPwd;

	private Button btnLogin;
	private Button btnResetPwd;
	private Button btnContaction;
	private LoadingDialog mProgressDialog;

	private TextHelper textHelper;

	private UserDao userDao;
	private User user;
	/**
	 * These values are stored as view tags and parsed back in onClick, so they must stay distinct.
	 */
	private static final int LOGIN = 1;
	private static final int RESET = 2;
	private static final int CONTACTION = 3;

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String userName;
			String pwd;
			// The tag is a boxed Integer set in initView; it is converted to a string and parsed
			// back to an int for the switch.
			int tag = Integer.parseInt(((Button) v).getTag().toString());
			switch (tag) {
			case LOGIN:
				userName = txtUser.getText().toString();
				pwd = txtPwd.getText().toString();
				if (validateInput(userName, pwd)) {// 验证用户名和密码是否为空
					// The dialog shown here is dismissed in onPostExecute whatever the outcome.
					mProgressDialog.show();
					LoginTask task = new LoginTask(LoginActivity.this, userName,pwd);
					task.execute();
				}
				break;
			case RESET:
				userName = txtUser.getText().toString();
				if (TextHelper.isNullOrEmpty(userName)) {
					textHelper.AlertMessage(LoginActivity.this, getResources().getString(R.string.login_userError));
				} else {
					Intent itt = new Intent();
					itt.setClass(LoginActivity.this, ForgetPinActivity.class);
					itt.putExtra("CorpID", userName);
					LoginActivity.this.startActivity(itt);
				}
				break;
			case CONTACTION:
				// ACTION_CALL dials immediately rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+LoginActivity.this.getResources().getString(R.string.CustomerPhoneNum)));
				startActivity(phoneIntent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_login);

		textHelper = new TextHelper();
		userDao = new UserDao(this);
		// Loaded before initView because initView uses it to pre-fill the fields and decide
		// whether to auto-login.
		user = userDao.getUser();

		initView();

	}

	private void initView() {
		txtUser = (EditText) findViewById(R.id.login_txtUser);
		txtPwd = (EditText) findViewById(R.id.login_txtPwd);

		btnLogin = (Button) findViewById(R.id.login_btnLogin);
		btnResetPwd = (Button) findViewById(R.id.login_btnReset);
		btnContaction = (Button) findViewById(R.id.login_btnContact);

		btnLogin.setOnClickListener(onClick);
		btnLogin.setTag(LOGIN);
		btnResetPwd.setOnClickListener(onClick);
		btnResetPwd.setTag(RESET);
		btnContaction.setOnClickListener(onClick);
		btnContaction.setTag(CONTACTION);

		mProgressDialog = new LoadingDialog(this,
				getResources().getString(R.string.str_loginInfo), true);
		if (user != null) {
			txtUser.setText(user.getCorpID());
			if (!TextHelper.isNullOrEmpty(user.getPwd())) {
				txtPwd.setText(user.getPwd());
				// Runs the LOGIN branch of onClick with the saved credentials. It works only
				// because the listener, tag and progress dialog are all set above.
				btnLogin.performClick();
			}
		}
	}

	/**
	 * Stops at the first empty field, so only one alert is shown, account before password.
	 */
	private boolean validateInput(String userName, String pwd) {
		boolean flag = true;
		if (TextHelper.isNullOrEmpty(userName)) {
			flag = false;
			textHelper.AlertMessage(LoginActivity.this, getResources().getString(R.string.login_userError));
		} else if (TextHelper.isNullOrEmpty(pwd)) {
			flag = false;
			textHelper.AlertMessage(LoginActivity.this, getResources().getString(R.string.login_pwdError));
		}
		return flag;
	}

	// 异步登录
	class LoginTask extends AsyncTask<String, String, String> {
		private Context mContext;
		private String mUserNum;
		private String mUserPwd;

		public LoginTask(Context context, String userNum, String userPwd) {
			this.mContext = context;
			this.mUserNum = userNum;
			this.mUserPwd = userPwd;
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty string signals success; any non-empty value is the message onPostExecute
			// shows.
			String flag = "";
			String strUrl;
			HttpBase httpBase;
			HttpBaseList<User> httpBaseList;
			try {
				strUrl = Utils.getServerUrl(LoginActivity.this);
				// 查询服务器数据,验证用户信息是否正确
				httpBase = HttpRequest.ExcuteAppUserLogin(strUrl, mUserNum,mUserPwd);
				if (httpBase == null) {
					flag = mContext.getResources().getString(R.string.str_wiFiError);
				} else if (httpBase.getResult().equals(mContext.getResources().getString(R.string.str_httpStatusSuccess))) {
					httpBaseList = HttpRequest.ExcuteAppGetUserInfo(strUrl,mUserNum);
					if (httpBaseList == null) {
						flag = mContext.getResources().getString(R.string.str_wiFiError);
					} else if (httpBaseList.getResult().equals(mContext.getResources().getString(R.string.str_httpStatusSuccess))) {
						// 登录成功
						user = httpBaseList.getList().get(0);
						user.setPwd(mUserPwd);
						userDao.add(user);
					} else if (TextHelper.isNullOrEmpty(httpBaseList.getMsg())) {
						flag = mContext.getResources().getString(R.string.str_wiFiError);
					} else {
						flag = httpBaseList.getMsg();
					}
				} else if (httpBase.getResult().equals(mContext.getResources().getString(R.string.str_httpStatusError))) {
					if (TextHelper.isNullOrEmpty(httpBase.getMsg())) {
						flag = mContext.getResources().getString(R.string.str_wiFiError);
					} else {
						flag = httpBase.getMsg();
					}
				}
			} catch (Exception e) {
				flag = mContext.getResources().getString(R.string.str_wiFiError);
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			// Empty means the task reached the success branch and set user.
			if (TextHelper.isNullOrEmpty(result)) {
				try {
				// 绑定 ID 代表用户信息 标识
					JPushInterface.resumePush(mContext);
					// The alias is "T" plus the corp id, e.g. corp id 1001 becomes "T1001"; no
					// tags are set.
					JPushInterface.setAliasAndTags(mContext,
							String.format("T%s", user.getCorpID()), null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				// A flag of "0" routes to registration with the corp id passed along; any other
				// flag goes to the main menu.
				if (user.getFlag().equals("0")) {
					intent.setClass(mContext, RegisterActivity.class);
					intent.putExtra("CorpID", user.getCorpID());
					LoginActivity.this.startActivity(intent);
				} else {
					intent.setClass(mContext, MainActivity.class);
					LoginActivity.this.startActivity(intent);
				}
				// Finishing removes the login screen, so Back from the next screen does not return
				// here.
				LoginActivity.this.finish();
			} else {
				textHelper.AlertMessage(mContext, result);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back on key-down exits the whole app immediately, with no confirmation on this screen.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();

			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	public void exit() {
		AppManager.getAppManager().AppExit(LoginActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
			// Consuming Back here as well stops the default finish from running alongside exit.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
