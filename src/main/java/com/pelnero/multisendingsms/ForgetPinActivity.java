/*
 * Runs the forgotten-PIN screen for the CorpID passed in the intent. The screen first confirms
 * that this user has a bound phone. It then sends a locally generated four-digit code and the
 * entered mobile to the server, and opens ChangePinActivity once the same mobile and code are
 * typed back. The user comes from UserDao, or from the getUserInfo task when none is stored or the
 * stored CorpID differs, and its flag sets isReg, which gates both buttons. Requesting a code
 * starts the 60-second TimeCount, and submit accepts a code only while that countdown label is
 * showing.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import http.HttpBase;
import http.HttpBaseList;
import http.HttpRequest;

import java.security.SecureRandom;

import model.User;
import model.UserDao;

/**
 * 忘记PIN码
 *
 */
public class ForgetPinActivity extends Activity {
	
	private EditText txtMobile;
	private EditText txtPin;
	private Button btnGetPin;
	private Button btnSubmit;
	private String corpID;
	private String mobile;
	/**
	 * Holds the last code requested; it stays 0 until then, and since a typed code must be four
	 * digits it can never match 0.
	 */
	private int resetPin = 0;
	private User user;
	private UserDao userDao;
	private TextHelper textHelper;
	/**
	 * Starts true so the buttons work until a lookup finishes; it becomes false when the user's
	 * flag is anything other than "1".
	 */
	private boolean isReg = true;
	private TimeCount timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pin);
		AppManager.getAppManager().addActivity(this);
		textHelper = new TextHelper();
		corpID = getIntent().getStringExtra("CorpID");
		userDao = new UserDao(this);
		user = userDao.getUser();
		// Counts down 60000 ms in 1000 ms steps, which drives the seconds shown on the get-code
		// button.
		timer = new TimeCount(60000, 1000);
		initView();
		// 判断数据库中是否存在用户信息
		if (user == null){
			// The lookup is asynchronous, so until its onPostExecute runs isReg keeps its default
			// of true.
			getUserInfo task = new getUserInfo();
        	task.execute(corpID);
		}else{
			// 判断CorpID是否相同
			if (user.getCorpID().equals(corpID)){
				// 判断是否已经绑定手机
				isReg = user.getFlag().equals("1");
			}else{
				getUserInfo task = new getUserInfo();
	        	task.execute(corpID);
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		txtMobile = (EditText)findViewById(R.id.forget_mobile);
		txtPin = (EditText)findViewById(R.id.forget_pin);
		
		btnGetPin = (Button)findViewById(R.id.forget_getPinBtn);
		// The tag holds the view id, which onClick reads back through toString and
		// Integer.parseInt to tell the two buttons apart.
		btnGetPin.setTag(R.id.forget_getPinBtn);
		btnGetPin.setOnClickListener(onClick);
		
		btnSubmit = (Button)findViewById(R.id.forget_btn);
		btnSubmit.setTag(R.id.forget_btn);
		btnSubmit.setOnClickListener(onClick);
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!isReg){
				textHelper.AlertMessage(ForgetPinActivity.this, getResources().getString(R.string.forget_registerError));
			}else{
				Button btn = (Button)v;
				int tag = Integer.parseInt(btn.getTag().toString());
				// The button is disabled while the click is handled, and each path that neither
				// leaves the screen nor starts getPinTask enables it again.
				btn.setEnabled(false);
				// 获取PIN码
				if (tag == R.id.forget_getPinBtn){
					// nextInt(9000) gives 0..8999, and adding 1000 makes 1000..9999, so the code
					// always has the four digits the submit check demands.
					resetPin = new SecureRandom().nextInt(9000) + 1000; 
					mobile = txtMobile.getText().toString();
					if (checkMobile(mobile)){
						// The countdown starts before the request, so its label marks a code as
						// requested even while the server call is still running.
						timer.start();
						getPinTask task = new getPinTask();
						task.execute(corpID, mobile, String.format("%d", resetPin));
					}else{
						btn.setEnabled(true);
					}
				}else if (tag == R.id.forget_btn){
					String errorMsg = "";
					String strPin = txtPin.getText().toString();
					String mobileStr = txtMobile.getText().toString();
					if (checkMobile(mobileStr)){
						// The typed mobile must equal the one the code was sent to; this message
						// may be extended or replaced by the checks below.
						if (!mobileStr.equals(mobile)){
							errorMsg = getResources().getString(R.string.forget_mobileError);
						}
						// A label back at its default means no countdown is running: either no
						// code was requested, or onFinish reset it after 60 s, so the user is told
						// to fetch one again.
						if (btnGetPin.getText().toString().equals(getResources().getString(R.string.forget_pin_btn))){
							textHelper.AlertMessage(ForgetPinActivity.this, getResources().getString(R.string.forget_str_getPinTwo));
							btn.setEnabled(true);
						}else{
							if(TextHelper.isNullOrEmpty(strPin)){
								// The empty-code message is appended to any mobile-mismatch
								// message, while the format and wrong-code messages below replace
								// it.
								errorMsg = String.format("%s%s", errorMsg, getResources().getString(R.string.forget_pinEmpty));
							}else{
								if (!TextHelper.isInteger(strPin) || strPin.length() != 4){
									errorMsg = getResources().getString(R.string.forget_pinFormmatError);
								}else{
									// After the integer and length checks, "0420" parses to 420,
									// which can never equal a code in 1000..9999.
									if (Integer.parseInt(strPin) != resetPin){
										errorMsg = getResources().getString(R.string.forget_pinError);
									}
								}
							}
							if (!TextHelper.isNullOrEmpty(errorMsg)){
								textHelper.AlertMessage(ForgetPinActivity.this, errorMsg);
								btn.setEnabled(true);
							}else{
								Intent itt = new Intent();
								itt.setClass(ForgetPinActivity.this, ChangePinActivity.class);
								itt.putExtra("CorpID", corpID);
								startActivity(itt);
								// The timer is cancelled so its callbacks stop changing the button
								// after the screen finishes.
								timer.cancel();
								ForgetPinActivity.this.finish();
							}
						}
					}else{
						btn.setEnabled(true);
					}
				}
			}
		}
	};
	
	/**
	 * 验证手机号码
	 * @param mobile	1.不为空；	2.为数字； 3.11位数
	 */
	private boolean checkMobile(String mobile){
		// Shows an alert for the first rule that fails and returns false; true only for a
		// non-empty integer string of exactly 11 characters.
		boolean result = false;
		
		if (TextHelper.isNullOrEmpty(mobile)){
			textHelper.AlertMessage(ForgetPinActivity.this, getResources().getString(R.string.mobile_empterError));
		}else{
			if (!TextHelper.isInteger(mobile)){
				textHelper.AlertMessage(ForgetPinActivity.this, getResources().getString(R.string.mobile_formmatError));
			}else{
				if (mobile.length() != 11){
					textHelper.AlertMessage(ForgetPinActivity.this, getResources().getString(R.string.mobile_formmatError));
				}else{
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 定时器
	 *
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetPin.setText(getResources().getString(R.string.forget_pin_btn));
			// Uses clickable rather than enabled, which is separate from the setEnabled calls made
			// by onClick and getPinTask.
			btnGetPin.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			btnGetPin.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 42500 ms becomes 42 followed by
			// the seconds suffix.
			btnGetPin.setText(millisUntilFinished / 1000 + getResources().getString(R.string.forget_str_second));
		}
	}
	
	/**
	 * 获取验证码
	 *
	 */
	class getPinTask extends AsyncTask<String, Integer, HttpBase>{

		@Override
		protected HttpBase doInBackground(String... params) {
			// The params come in the order onClick passes them: CorpID, mobile, code. Any
			// exception leaves null, which onPostExecute reports as a network error.
			HttpBase result = null;
			String corpID = params[0];
			String mobile = params[1];
			String pin = params[2];
			boolean isError = false;
			
			String serverUrl = Utils.getServerUrl(ForgetPinActivity.this);
			try {
				result = HttpRequest.ExcuteAppCheckedBindMobile(serverUrl, corpID, mobile, pin, "0");
				if (isError) result = null;
			}catch(Exception ex){
				isError = true;
				ex.printStackTrace();
			}finally{
				if (isError) result = null; 
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HttpBase result) {
			super.onPostExecute(result);
			String successFlag = getResources().getString(R.string.str_httpStatusSuccess);
			String errorFlag = getResources().getString(R.string.str_httpStatusError);
			String errorMsg = "";
			if (result == null) errorMsg = getResources().getString(R.string.str_wiFiError);	// 提示网络异常
			else{
				// Status is compared with the success and error flags from resources; any other
				// status shows no message.
				String status = result.getResult();
				// 判断操作状态
				if (status.equals(successFlag)) textHelper.AlertMessage(ForgetPinActivity.this, getResources().getString(R.string.forget_option_pin));
				else if (status.equals(errorFlag)){
					errorMsg = result.getMsg();
					if (TextHelper.isNullOrEmpty(errorMsg)) errorMsg = getResources().getString(R.string.str_wiFiError);
				}
			}
			if (!TextHelper.isNullOrEmpty(errorMsg))
				textHelper.AlertMessage(ForgetPinActivity.this, errorMsg);
			// Re-enabled whatever the outcome; while the countdown runs, onTick keeps it
			// unclickable.
			btnGetPin.setEnabled(true);
		}
	}
	
	/**
	 * 获取用户信息
	 *
	 */
	class getUserInfo extends AsyncTask<String, Integer, HttpBaseList<User>>{

		@Override
		protected HttpBaseList<User> doInBackground(String... params) {
			// An exception is logged and turns into a null result, which onPostExecute reports as
			// a network error.
			HttpBaseList<User> result = null;
			String corpID = params[0];
			boolean isError = false;
			try {
				String strUrl = Utils.getServerUrl(ForgetPinActivity.this);
				result = HttpRequest.ExcuteAppGetUserInfo(strUrl, corpID);
				if (isError) result = null;
			}catch(Exception ex){
				isError = true;
				ex.printStackTrace();
			}finally{
				if (isError) result = null; 
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBaseList<User> result) {
			super.onPostExecute(result);
				String successFlag = getResources().getString(R.string.str_httpStatusSuccess);
				String errorFlag = getResources().getString(R.string.str_httpStatusError);
				String errorMsg = "";
				if (result == null) errorMsg = getResources().getString(R.string.str_wiFiError);	// 提示网络异常
				else{
					String status = result.getResult();
					// 判断操作状态
					if (status.equals(successFlag)){
						// Only the first user in the list is used; a null or empty list counts as
						// an unknown user.
						if (result.getList()!= null && result.getList().size() > 0)
							user = result.getList().get(0);
						else
							user = null;
						if (user== null) errorMsg = getResources().getString(R.string.forget_userError);
						else{
							// Updates the same isReg field that onClick checks, so button clicks
							// before this runs still see the default.
							isReg = user.getFlag().equals("1");
						}
					}
					else if (status.equals(errorFlag)){
						errorMsg = result.getMsg();
						if (TextHelper.isNullOrEmpty(errorMsg)) errorMsg = getResources().getString(R.string.str_wiFiError);
					}
				}
				if (!TextHelper.isNullOrEmpty(errorMsg))
					textHelper.AlertMessage(ForgetPinActivity.this, errorMsg);
		}
	}
}
