/*
 * Collects a mobile number, a contact person and a unit name, checks them, and sends a
 * registration request carrying the CorpID extra to the server. The button listener checks the
 * fields in order and stops at the first failure with an alert. RegisterTask makes the request off
 * the UI thread, and its onPostExecute turns the reply into either an alert or a jump to
 * MainActivity.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import control.LoadingDialog;

import http.HttpBase;
import http.HttpRequest;

public class RegisterActivity extends Activity {
	
	//手机号
	private EditText txtMobile;
	//联系人
	private EditText txtContaction;
	//单位名称
	private EditText txtUintName;
	//注册
	private Button btnRegister;
	private TextHelper textHelper;
	
	//加载数据
	private LoadingDialog mLoading;
	/**
	 * Taken from the CorpID extra and sent with the registration request.
	 */
	private String corpID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		AppManager.getAppManager().addActivity(RegisterActivity.this);
		
		Intent itt = getIntent();
		corpID = itt.getStringExtra("CorpID");
		
		textHelper = new TextHelper();
		initView();
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String mobile = txtMobile.getText().toString();
			String contaction = txtContaction.getText().toString();
			String unitName = txtUintName.getText().toString();
			
			// The checks run in order and only the first failure is shown. For example, a 10-digit
			// number passes the integer check but fails the length check.
			if(TextHelper.isNullOrEmpty(mobile)){
				textHelper.AlertMessage(RegisterActivity.this, getResources().getString(R.string.mobile_empterError));
				
			}else if(!TextHelper.isInteger(mobile)){
				textHelper.AlertMessage(RegisterActivity.this, getResources().getString(R.string.mobile_formmatError));
				
			}else if(mobile.length()!=11){
				textHelper.AlertMessage(RegisterActivity.this, getResources().getString(R.string.mobile_formmatError));
				
			}else if(TextHelper.isNullOrEmpty(contaction)){
				textHelper.AlertMessage(RegisterActivity.this, getResources().getString(R.string.contaction_empterError));
				
			}else if(TextHelper.isNullOrEmpty(unitName)){
				textHelper.AlertMessage(RegisterActivity.this, getResources().getString(R.string.unitName_empterError));
				
			}else{
				// Disabled so a second tap cannot start another request; onPostExecute turns it
				// back on.
				btnRegister.setEnabled(false);
				
				//发送数据
				mLoading = new LoadingDialog(RegisterActivity.this, getResources().getString(R.string.str_submitLoading),true);
				mLoading.show();
				
				RegisterTask registerTask = new RegisterTask();
				// The argument order (mobile, contact, unit) matches params[0], [1] and [2] in
				// doInBackground.
				registerTask.execute(mobile,contaction,unitName);
			}
		}
	};
	
	private void initView(){
		txtMobile = (EditText) findViewById(R.id.register_mobile);
		txtContaction = (EditText) findViewById(R.id.register_user);
		txtUintName = (EditText) findViewById(R.id.register_unit);
		btnRegister = (Button) findViewById(R.id.register_btn);
		
		btnRegister.setOnClickListener(onClick);
		
	}
	
	
	private class RegisterTask extends AsyncTask<String, Integer, HttpBase>{

		@Override
		protected HttpBase doInBackground(
				String... params) {
			String mobileReg = params[0];
			String linkManReg = params[1];
			String corpNameReg = params[2];
			
			//初始化请求数据
			String strUrl = Utils.getServerUrl(RegisterActivity.this);
			HttpBase httpBase = HttpRequest.ExcuteAppRegister(strUrl,corpID, mobileReg, linkManReg, corpNameReg);
			return httpBase;
		}

		@Override
		protected void onPostExecute(HttpBase httpBase) {
			super.onPostExecute(httpBase);
			// The dialog is dismissed before the reply is checked, so it closes on every outcome.
			mLoading.dismiss();
			String errorInfo = "";
			// A missing reply shows the str_wiFiError text.
			if(httpBase == null){
				errorInfo = getResources().getString(R.string.str_wiFiError);
				
			}else if (httpBase.getResult().equals(RegisterActivity.this.getResources().getString(R.string.str_httpStatusSuccess))) {
				
				// On success MainActivity opens while this screen stays open. errorInfo stays
				// empty, so no alert is shown.
				Intent itt = new Intent();
				itt.setClass(RegisterActivity.this, MainActivity.class);
				RegisterActivity.this.startActivity(itt);
				
			}else{
				// On a server failure, its message is shown, or the str_wiFiError text when the
				// message is empty.
				if(TextHelper.isNullOrEmpty(httpBase.getMsg())){
					errorInfo = getResources().getString(R.string.str_wiFiError);
				}else{
					errorInfo = httpBase.getMsg();
				}
			}
			
			if(!TextHelper.isNullOrEmpty(errorInfo)){
				textHelper.AlertMessage(RegisterActivity.this, errorInfo);
			}
			// Turned back on for every outcome, success included.
			btnRegister.setEnabled(true);
		}
		
	}

}
