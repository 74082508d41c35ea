/*
 * Sets a new PIN for the corp ID passed in the "CorpID" extra. The click listener disables the
 * button, then checks in order that both fields are filled, that the PIN has 6 to 12 characters,
 * that its format is allowed, and that both entries match. Any failure shows an alert and
 * re-enables the button. When all checks pass it shows a loading dialog and starts resetPwd, whose
 * onPostExecute opens LoginActivity and finishes on success or shows a message otherwise.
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

public class ChangePinActivity extends Activity {
    private EditText txtPin, txtPinSure;
    private TextHelper textHelper;
    private LoadingDialog mLoading;
    private Button btnSubmit;
    private String corpID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        AppManager.getAppManager().addActivity(this);
        corpID = getIntent().getStringExtra("CorpID");

        textHelper = new TextHelper();
        initView();

    }

    private void initView() {
        txtPin = (EditText) findViewById(R.id.changePin_new);
        txtPinSure = (EditText) findViewById(R.id.changePin_sure);
        btnSubmit = (Button) findViewById(R.id.changePin_btn);
        btnSubmit.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled at once against repeat taps; each failing branch and onPostExecute enable
            // it again.
            v.setEnabled(false);
            String pin=txtPin.getText().toString();
            String pinSure=txtPinSure.getText().toString();
            if (TextHelper.isNullOrEmpty(pin) == true|| TextHelper.isNullOrEmpty(pinSure) == true) {
                textHelper.AlertMessage(ChangePinActivity.this,
                        getResources().getString(R.string.changePin_Empty));
                v.setEnabled(true);
            } else {
                //密码为6-12位
                boolean isLen = TextHelper.IsPasswLength(pin);
                // Only pin is length-checked; pinSure needs no check of its own since it must
                // equal pin later.
                if (isLen == false) {
                    textHelper.AlertMessage(ChangePinActivity.this,
                            getResources().getString(R.string.changePin_lenLimit));
                    v.setEnabled(true);
                } else {
                    boolean isPwd = TextHelper.IsPassword(pin);
                    // Refuses letters followed by one digit and all-digit PINs: "abcde1" and
                    // "123456" fail, "ab12cd" passes.
                    if (isPwd == true|| TextHelper.isInteger(pin)==true) {
                        textHelper.AlertMessage(ChangePinActivity.this,
                                getResources().getString(R.string.changPin_forrmat));
                        v.setEnabled(true);
                    } else {
                        if (pin.equals(pinSure) == false) {
                            textHelper.AlertMessage(ChangePinActivity.this,
                                    getResources().getString(R.string.changePin_eqNo));
                            v.setEnabled(true);
                        } else {
                            // mLoading is created only here, so the dismiss in onPostExecute
                            // relies on this path having run.
                            mLoading = new LoadingDialog(ChangePinActivity.this,getResources().getString(R.string.str_submitLoading), true);
                            mLoading.show();
                            resetPwd task=new resetPwd();
                            // doInBackground reads corpID from index 0 and the new PIN from index
                            // 1.
                            task.execute(corpID,pin);
                        }
                    }
                }
            }
        }
    };

    //修改密码流程
    class resetPwd extends AsyncTask<String,Integer,HttpBase>{
        @Override
        protected HttpBase doInBackground(String... params) {
            HttpBase httpBase=null;
            boolean isError=false;
            try {
                String corpid = params[0];
                String newPwd = params[1];
                // The request sends flag "0" and an empty old password; only the new PIN comes
                // from the form.
                String flag = "0";
                String oldPwd = "";

                String strUrl = Utils.getServerUrl(ChangePinActivity.this);

                httpBase = HttpRequest.ExcuteAppChangePwd(strUrl, corpid,
                                    flag, oldPwd, newPwd);

            } catch (Exception ex) {
                isError = true;
                // Any exception leaves the result null, which onPostExecute reports as the network
                // error.
                ex.printStackTrace();

            } finally {
                if (isError == true) {
                    httpBase = null;
                }
            }
            return httpBase;
        }

        @Override
        protected void onPostExecute(HttpBase httpBase) {
            super.onPostExecute(httpBase);
            // Dismissed first so the spinner closes before any alert or screen change.
            mLoading.dismiss();
            String successFlag = getResources().getString(
                    R.string.str_httpStatusSuccess);
            String errorFlag = getResources().getString(
                    R.string.str_httpStatusError);
            String errorMsg="";
            if (httpBase == null) {
                errorMsg = getResources().getString(R.string.str_wiFiError);
            }else{
                String result = httpBase.getResult();
                if (result.equals(successFlag)) {
                    Intent itt = new Intent();
                    itt.setClass(ChangePinActivity.this, LoginActivity.class);
                    startActivity(itt);
                    // On success errorMsg stays empty, so no alert follows.
                    finish();
                }else if (result.equals(errorFlag)) {
                    errorMsg=httpBase.getMsg();
                    // A blank server message falls back to the network error text.
                    if (TextHelper.isNullOrEmpty(errorMsg) == true) {
                        errorMsg = getResources().getString(R.string.str_wiFiError);
                    }
                }else{
                    errorMsg = getResources().getString(R.string.str_wiFiError);
                }
            }

            if(TextHelper.isNullOrEmpty(errorMsg)==false){
                textHelper.AlertMessage(ChangePinActivity.this, errorMsg);
            }
            // Runs on every outcome, including success just after finish() is requested.
            btnSubmit.setEnabled(true);
        }
    }
}
