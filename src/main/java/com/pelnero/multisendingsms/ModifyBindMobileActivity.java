/*
 * Changes a company's bound mobile number after a four-digit check code requested for the new
 * number is entered. The get-pin button generates the code locally, remembers the number in
 * mobile, starts a 60-second TimeCount and passes both with the server URL to getPinTask. The
 * submit button checks both numbers, that the new one equals the remembered number and that the
 * code matches resetPin, then runs SubmitTask. Each button disables itself on click and is
 * re-enabled on a failed check or in its task's onPostExecute.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.security.SecureRandom;

import http.HttpBase;
import http.HttpRequest;

/**
 * 修改绑定手机
 *
 * 
 */
public class ModifyBindMobileActivity extends Activity {
    // 旧绑定手机
    private EditText inputOldPhone;
    // 新绑定手机
    private EditText inputNewPhone;
    // 验证码
    private EditText inputPin;
    // 获取验证码按钮
    private Button btnGetPin;
    // 提交
    private Button btnSubmit;
    // 公司ID
    private String corpID;
    // 验证码倒计时
    private TimeCount timer;
    // 新手机
    private String mobile;
    // 验证码
    private int resetPin = 0;
    // 工具类
    private TextHelper textHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bind_mobile);
        AppManager.getAppManager().addActivity(this);
        textHelper = new TextHelper();
        // Company id from the "CorpID" extra; it is passed unchanged as the first parameter of
        // both tasks.
        corpID = getIntent().getStringExtra("CorpID");
        initView();
        // 60000 ms in total with a tick every 1000 ms; it is started only from the get-pin click,
        // after initView has bound btnGetPin.
        timer = new TimeCount(60000, 1000);
    }

    /**
     * 加载视图
     */
    private void initView() {
        inputOldPhone = (EditText) findViewById(R.id.mobile_oldPhone);
        inputNewPhone = (EditText) findViewById(R.id.mobile_newPhone);
        inputPin = (EditText) findViewById(R.id.mobile_pin);
        btnGetPin = (Button) findViewById(R.id.mobile_getPinBtn);
        // The button's own view id is stored as its tag; onClick parses it back to choose a
        // branch.
        btnGetPin.setTag(R.id.mobile_getPinBtn);
        btnGetPin.setOnClickListener(onClick);
        btnSubmit = (Button) findViewById(R.id.mobile_btn);
        btnSubmit.setTag(R.id.mobile_btn);
        btnSubmit.setOnClickListener(onClick);
    }

    // 监听事件
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the two buttons tagged in initView use this listener; the tag's text is parsed
            // back to the stored id.
            Integer btnId = Integer.parseInt(v.getTag().toString());
            // Disabled first to block repeat taps; every early return below re-enables it, and
            // after a request the task's onPostExecute does.
            v.setEnabled(false);
            if (btnId == R.id.mobile_btn) {
                String strErr = "";
                String strPin = inputPin.getText().toString();
                String strOld = inputOldPhone.getText().toString();
                String strNew = inputNewPhone.getText().toString();
                if (checkMobile(strOld, false) == false) {
                    v.setEnabled(true);
                    return;
                }
                if (checkMobile(strNew, true) == false) {
                    v.setEnabled(true);
                    return;
                }
                // mobile is set only by the get-pin branch, so a new number edited after
                // requesting the code fails here.
                if (!strNew.equals(mobile)) {
                    strErr = getResources().getString(
                            R.string.forget_mobileError);
                }
                // Messages are not all combined: the empty-pin message is appended to the mismatch
                // message, but a wrong or malformed pin overwrites it. For example, a mismatched
                // number with pin "12a" reports only the format error.
                if (TextHelper.isNullOrEmpty(strPin)) {
                    strErr = String.format(
                            "%s%s",
                            strErr,
                            getResources().getString(
                                    R.string.forget_pinEmpty));
                } else {
                    // Once the countdown's onFinish has restored the initial label, submit is
                    // refused until a new code is requested.
                    if (btnGetPin
                            .getText()
                            .toString()
                            .equals(getResources().getString(
                                    R.string.forget_pin_btn))) {
                        textHelper.AlertMessage(
                                ModifyBindMobileActivity.this,
                                getResources().getString(
                                        R.string.forget_str_getPinTwo));
                        v.setEnabled(true);
                        return;
                    }
                    // Needs exactly four characters passing isInteger, then compares the parsed
                    // value to resetPin; "0042" parses to 42, which cannot match since resetPin is
                    // at least 1000.
                    if (TextHelper.isInteger(strPin) && strPin.length() == 4) {
                        if (Integer.parseInt(strPin) != resetPin) {
                            strErr = getResources().getString(
                                    R.string.forget_pinError);
                        }
                    } else {
                        strErr = getResources().getString(
                                R.string.forget_pinFormmatError);

                    }
                }
                // Any collected message stops the submit here; only an empty strErr lets
                // SubmitTask run.
                if (!TextHelper.isNullOrEmpty(strErr)) {
                    textHelper.AlertMessage(
                            ModifyBindMobileActivity.this, strErr);
                    v.setEnabled(true);
                    return;
                }
                // 提交
                SubmitTask task = new SubmitTask();
                // Order matters: doInBackground reads params as company id, old number, new
                // number.
                task.execute(corpID, strOld, strNew);
            } else if (btnId == R.id.mobile_getPinBtn) {
                // 四位验证码 1000-9999
                resetPin = new SecureRandom().nextInt(9000) + 1000;
                mobile = inputNewPhone.getText().toString();
                if (!checkMobile(mobile, true)) {
                    v.setEnabled(true);
                    return;
                }
                // Started before the request returns, so the countdown runs even if the request
                // fails.
                timer.start();
                // 获取验证码
                getPinTask task = new getPinTask();
                task.execute(corpID, mobile, String.format("%d", resetPin));
            }
        }
    };

    /**
     * 校验手机号码
     */
    private boolean checkMobile(String mobile, boolean isNew) {
        String errMsg = "";
        // The message prefix is chosen by isNew so the alert tells the two inputs apart.
        String strNew = isNew ? "新" : "原";
        boolean result = false;
        // Checks run in order and stop at the first failure, each showing an alert: empty, then
        // isInteger, then length, which must be exactly 11; a 10-digit entry fails the last check.
        if (TextHelper.isNullOrEmpty(mobile)) {
            errMsg = String.format("请输入%s%s", strNew, getResources()
                    .getString(R.string.str_modify_emptyNew));
            textHelper.AlertMessage(ModifyBindMobileActivity.this,
                    errMsg);
        } else if (!TextHelper.isInteger(mobile)) {
            errMsg = String.format("%s%s", strNew, getResources()
                    .getString(R.string.str_modify_formattErr));
            textHelper.AlertMessage(ModifyBindMobileActivity.this,
                    errMsg);
        } else if (mobile.length() != 11) {
            errMsg = String.format("%s%s", strNew, getResources()
                    .getString(R.string.str_modify_formattErr));
            textHelper.AlertMessage(ModifyBindMobileActivity.this,
                    errMsg);
        } else {
            result = true;
        }
        return result;
    }

    /**
	 * 显示信息
	 * 
	 * @param msg
	 */
	public void showDialog(String msg) {
		// Shown only after a successful change; the listener closes the dialog, cancels the
		// countdown so it stops updating btnGetPin, and finishes the activity.
		TextHelper.showDialog(
				getResources().getString(R.string.str_info),
				msg,
				ModifyBindMobileActivity.this,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						timer.cancel();
						finish();
					}
				}, null);
	}

    // 提交
    class SubmitTask extends AsyncTask<String, Integer, HttpBase> {

        @Override
        protected HttpBase doInBackground(String... params) {
            // Any exception in the request becomes a null result, which onPostExecute reports as
            // the network error message.
            boolean isError = false;
            HttpBase httpBase = null;
            String corpID = params[0];
            String oldMobile = params[1];
            String bindMobile = params[2];
            String strUrl = Utils.getServerUrl(ModifyBindMobileActivity.this);
            try {
                httpBase = HttpRequest.ExcuteAppModifyBindMobile(strUrl,
                        corpID, oldMobile, bindMobile);
            } catch (Exception e) {
                isError = true;
                e.printStackTrace();
            } finally {
                if (isError)
                    httpBase = null;
            }
            return httpBase;
        }

        @Override
        protected void onPostExecute(HttpBase result) {
            super.onPostExecute(result);
            String successFlag = getResources().getString(
                    R.string.str_httpStatusSuccess);
            String errorFlag = getResources().getString(
                    R.string.str_httpStatusError);
            String strErr = "";
            // Three outcomes: the success flag opens the closing dialog, the error flag shows the
            // server's msg or the network message when msg is empty, and any other result string
            // shows nothing.
            if (result != null) {
                String resultStr = result.getResult();
                if (resultStr.equals(successFlag)) {
                    showDialog(getResources().getString(
                            R.string.str_modify_success));
                } else if (resultStr.equals(errorFlag)) {
                    String msg = result.getMsg();
                    if (TextHelper.isNullOrEmpty(msg))
                        strErr = getResources().getString(R.string.str_wiFiError);
                    else
                        strErr = msg;
                }
            } else {
                strErr = getResources().getString(R.string.str_wiFiError);
            }
            if (!TextHelper.isNullOrEmpty(strErr)) {
                textHelper.AlertMessage(ModifyBindMobileActivity.this,
                        strErr);
            }
            // Re-enabled on every outcome, including success, where the dialog will still finish
            // the activity.
            btnSubmit.setEnabled(true);
        }
    }

    class getPinTask extends AsyncTask<String, Integer, HttpBase> {

        @Override
        protected HttpBase doInBackground(String... params) {
            boolean isError = false;
            HttpBase httpBase = null;
            String corpID = params[0];
            String mobile = params[1];
            String pin = params[2];
            String strUrl = Utils.getServerUrl(ModifyBindMobileActivity.this);
            try {
                // Sends company id, new number and the generated code as text, plus a fixed "1" as
                // the last argument.
                httpBase = HttpRequest.ExcuteAppCheckedBindMobile(strUrl,
                        corpID, mobile, pin, "1");
            } catch (Exception e) {
                isError = true;
                e.printStackTrace();
            } finally {
                if (isError)
                    httpBase = null;
            }
            return httpBase;
        }

        @Override
        protected void onPostExecute(HttpBase result) {
            super.onPostExecute(result);
            String successFlag = getResources().getString(
                    R.string.str_httpStatusSuccess);
            String errorFlag = getResources().getString(
                    R.string.str_httpStatusError);
            String strErr = "";
            if (result != null) {
                String resultStr = result.getResult();
                if (resultStr.equals(successFlag)) {
                    // On success only a notice is shown; the code to compare stays in resetPin on
                    // this side.
                    textHelper.AlertMessage(ModifyBindMobileActivity.this,
                            getResources().getString(R.string.forget_option_pin));
                } else if (resultStr.equals(errorFlag)) {
                    String msg = result.getMsg();
                    if (TextHelper.isNullOrEmpty(msg))
                        strErr = getResources().getString(R.string.str_wiFiError);
                    else
                        strErr = msg;
                }
            } else {
                strErr = getResources().getString(R.string.str_wiFiError);
            }
            if (!TextHelper.isNullOrEmpty(strErr)) {
                textHelper.AlertMessage(ModifyBindMobileActivity.this,
                        strErr);
            }
            // Re-enabled here, but during the countdown onTick keeps setting it unclickable until
            // onFinish.
            btnGetPin.setEnabled(true);
        }
    }

    // 定时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the initial label, which the submit check reads as "no code requested", and
            // makes the button clickable again.
            btnGetPin.setText(getResources().getString(
                    R.string.forget_pin_btn));
            btnGetPin.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnGetPin.setClickable(false);
            // Whole seconds left, rounded down: 59400 ms shows 59 followed by the seconds suffix.
            btnGetPin.setText(new StringBuilder()
                    .append(millisUntilFinished / 1000)
                    .append(getResources().getString(
                            R.string.forget_str_second)).toString());
        }
    }
}
