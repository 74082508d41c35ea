/*
 * Lets the user write a message template and submit it to the server for the corp ID passed in the
 * "CorpID" extra. A TextWatcher keeps a live character count, and the click listener checks the
 * length and then submits, asks first, or shows an alert. addTask shows the loading dialog and
 * starts AddPersonModelTask. Its doInBackground makes the HTTP call, and its onPostExecute, back
 * on the main thread, shows the outcome and dismisses the dialog.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import control.LoadingDialog;

import http.HttpBase;
import http.HttpRequest;

public class AddSMSModelActivity extends Activity {
	private Context context;
	/**
	 * Built once in initView and shared by addTask, which shows it, and onPostExecute, which
	 * dismisses it.
	 */
	private LoadingDialog mLoading;
	private TextView txtOptionNum;
	private EditText txtInputContent;
	private TextHelper textHelper;
	private Button btnSure;
	private String corpID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_smsmodel);
		AppManager.getAppManager().addActivity(this);

		// Read once here and passed unchanged as the first task parameter.
		corpID = getIntent().getStringExtra("CorpID");
		textHelper = new TextHelper();
		context = this;
		initView();
	}

	private void initView() {
		txtOptionNum = (TextView) findViewById(R.id.addModel_contentNumber);
		txtInputContent = (EditText) findViewById(R.id.addModel_editContext);
		// The watcher field is set when the object is constructed, before onCreate, so it is
		// non-null here.
		txtInputContent.addTextChangedListener(watcher);
		btnSure = (Button) findViewById(R.id.addModel_btnSure);
		btnSure.setOnClickListener(onClick);
		mLoading = new LoadingDialog(this,
                getResources().getString(R.string.str_dataLoading), true);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = txtInputContent.getText().toString();
			int len = content.length();
			// The checks run in order: empty, then 3 or fewer characters, then 500 or more. A length
			// of 70 or more asks for confirmation, while lengths from 4 to 69 submit directly.
			if (TextHelper.isNullOrEmpty(content)) {
                textHelper.AlertMessage(context,getResources().getString(R.string.str_addmodel_empty));
			} else if(len<=3) {
                textHelper.AlertMessage(context,getResources().getString(R.string.str_addmodel_shortErr));
			} else if (len >= 500) {
                textHelper.AlertMessage(context,getResources().getString(R.string.str_addmodel_lenErr));
			} else if (len >= 70) {
				showSMSLengthLimitDialog(getResources().getString(
						R.string.str_addmodel_optionLen));
            }
			else {
				addTask(txtInputContent.getText().toString());
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

		@Override
		public void afterTextChanged(Editable s) {
			// String.length() counts UTF-16 units, so a character outside the basic plane adds 2.
			int len = txtInputContent.getText().toString().length();
			txtOptionNum.setText(String.format("%d", len));
		}
	};

	/**
	 * 信息警告提示
	 */
	public void showSMSLengthLimitDialog(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(info);
		builder.setTitle(getResources().getString(R.string.str_info));

		builder.setPositiveButton(
				getResources().getString(R.string.str_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming submits the text as it is now; the dialog closes on its own
						// after the click.
						addTask(txtInputContent.getText().toString());
                    }
				});

		builder.setNegativeButton(
				getResources().getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                    }
				});

		builder.create().show();
    }

	private void addTask(String content) {
        // Shown before the task starts so it covers the whole request; onPostExecute dismisses it
        // on every branch.
        mLoading.show();
		AddPersonModelTask task = new AddPersonModelTask(context);
		// Parameter order matters: doInBackground reads corpID from index 0 and content from index
		// 1.
		task.execute(corpID, content);

	}

	/**
	 * A non-static inner class, so onPostExecute can reach the activity's fields and textHelper.
	 */
	private class AddPersonModelTask extends AsyncTask<String, Integer, HttpBase> {

		private Context context;

		public AddPersonModelTask(Context c) {
			context = c;
        }

		@Override
		protected HttpBase doInBackground(String... params) {
			String corpID = params[0];
			String content = params[1];

            // Runs on a background thread; a null return is reported as a network failure in
            // onPostExecute.
            String strUrl = Utils.getServerUrl(context);

			return HttpRequest.ExcuteAppAddPersonalModel(strUrl,
					corpID, content);
		}

		@Override
		protected void onPostExecute(HttpBase result) {
			super.onPostExecute(result);
			String success = context.getResources().getString(
                    R.string.str_httpStatusSuccess);
			String error = context.getResources().getString(
                    R.string.str_httpStatusError);
			// The result string is compared with the success and error resource strings; any other
			// value gets the network error text.
			if (result != null) {
				String resultStatus = result.getResult();
				if (resultStatus.equals(success)) {
                    textHelper.AlertMessage(context,getResources().getString(R.string.str_addmodel_addSuccess));
                    // Clearing the field fires the watcher, which resets the counter to 0.
                    txtInputContent.setText("");
                }
                else if (resultStatus.equals(error)) {
                    textHelper.AlertMessage(context,result.getMsg());
                } else {
                    textHelper.AlertMessage(context,getResources().getString(R.string.str_wiFiError));
                }
            }
            else{
                textHelper.AlertMessage(context,getResources().getString(R.string.str_wiFiError));
            }

            mLoading.dismiss();


        }

    }
}
