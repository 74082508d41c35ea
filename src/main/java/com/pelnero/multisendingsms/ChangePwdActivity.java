/*
 * Lets the signed-in user change their PIN: it checks the three entered values against the locally
 * stored user and a set of text rules, then sends the old and new PIN to the server on a
 * background task. The save button is disabled for the whole attempt. Each failing check
 * re-enables it at once, while a submitted request re-enables it only when the task finishes and
 * the loading dialog is dismissed. On server success the stored user is updated and the screen
 * hands over to the login screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import control.LoadingDialog;

import http.HttpBase;
import http.HttpRequest;

import model.User;
import model.UserDao;

public class ChangePwdActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Any failure while building the screen is only printed, so the activity stays open with
		// whatever views were already set up.
		try {
			setContentView(R.layout.activity_change_pwd);
			AppManager.getAppManager().addActivity(this);
			context=this;
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private LoadingDialog mLoading;
	private EditText txtOldPin; 
	private EditText txtNewPin;
	private EditText txtRepeatPin;
	private Button btnSave;
	private UserDao userDao; 
	private Context context;
	private User user;
	private TextHelper textHelper;
	
	private void init() {
		txtOldPin = (EditText) findViewById(R.id.changepwdtxtOldPin);
		txtNewPin = (EditText) findViewById(R.id.changepwd_txtNewPin);
		txtRepeatPin = (EditText) findViewById(R.id.changepwd_txtRepeatPin);
		btnSave = (Button)findViewById(R.id.changepwd_btnSave);
		btnSave.setOnClickListener(btnSaveClick);
		// The user is read once here; both the old-PIN check and the corp ID sent with the request
		// use this same copy.
		userDao=new UserDao(this);
        user=userDao.getUser();
        textHelper=new TextHelper();
	}
	
	
	View.OnClickListener btnSaveClick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				String oldPin = txtOldPin.getText().toString(); 
				String newPin = txtNewPin.getText().toString(); 
				String repeatPin = txtRepeatPin.getText().toString(); 
				// Disabling before validation stops a second tap from starting a duplicate request
				// while this one is checked or running.
				v.setEnabled(false);
				if(!TextHelper.isNullOrEmpty(oldPin)&&!TextHelper.isNullOrEmpty(newPin)&&!TextHelper.isNullOrEmpty(repeatPin)){
					if(!oldPin.equals(user.getPwd())){
						textHelper.AlertMessage(ChangePwdActivity.this, context.getResources().getString(R.string.changePwd_oldError));
						v.setEnabled(true);
					}else if(!TextHelper.IsPasswLength(newPin)){
						textHelper.AlertMessage(ChangePwdActivity.this, context.getResources().getString(R.string.changePin_lenLimit));
						v.setEnabled(true);
					}else if(!TextHelper.IsPassword(newPin)&&!TextHelper.isInteger(newPin)){
						if(oldPin.equals(newPin)) {
							textHelper.AlertMessage(ChangePwdActivity.this, context.getResources().getString(R.string.changePwd_oldNewError));
							v.setEnabled(true);
						}else if(!newPin.equals(repeatPin)) {
							textHelper.AlertMessage(ChangePwdActivity.this, context.getResources().getString(R.string.changePin_eqNo));
							v.setEnabled(true);
						}else{
							mLoading=new LoadingDialog(ChangePwdActivity.this, getResources().getString(R.string.str_submitLoading), true);
							mLoading.show();
							ChangePwdTask taks = new ChangePwdTask(); 
							taks.execute(oldPin,newPin);
						}
					}else{
						textHelper.AlertMessage(ChangePwdActivity.this, context.getResources().getString(R.string.changPin_forrmat));
						v.setEnabled(true);
					} 
				}else{
					textHelper.AlertMessage(ChangePwdActivity.this, context.getResources().getString(R.string.changePwd_empty));
					v.setEnabled(true);
				}
		}
	};


	private class ChangePwdTask extends AsyncTask<String, Integer, HttpBase>{
		@Override
		protected HttpBase doInBackground(String... params) {
			// Stays null if the request throws, and onPostExecute reports a null result as a
			// network error.
			HttpBase httpBase=null;
			try {
				String oldPin=params[0];
				String newPin=params[1];
				httpBase=HttpRequest.ExcuteAppChangePwd(Utils.getServerUrl(ChangePwdActivity.this), user.getCorpID(), "1", oldPin,newPin);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpBase;
		}
		@Override
		protected void onPostExecute(HttpBase result) {
			super.onPostExecute(result);
			String success=context.getResources().getString(R.string.str_httpStatusSuccess);
			if(result!=null){
				String resultMess=result.getResult();
				if(resultMess.equals(success)){
					Utils.showToast(context.getResources().getString(R.string.changePwd_success), ChangePwdActivity.this);
					// The stored password is replaced and saved before switching screens, and
					// finish removes this screen so back does not return to it.
					user.setPwd("");
					userDao.update(user);
					Intent itt=new Intent();
					itt.setClass(ChangePwdActivity.this, LoginActivity.class);
					startActivity(itt);
					finish();
				}else if(resultMess.equals("false") &&(!TextHelper.isNullOrEmpty(result.getMsg()))){
					textHelper.AlertMessage(ChangePwdActivity.this, result.getMsg());
				}else{
					textHelper.AlertMessage(ChangePwdActivity.this, getResources().getString(R.string.str_wiFiError));
				} 
			}else{
				textHelper.AlertMessage(ChangePwdActivity.this, getResources().getString(R.string.str_wiFiError));
			}
			btnSave.setEnabled(true);
			mLoading.dismiss();
		}
	}
	
	
	

}
