/*
 * Lets the user write an SMS to recipients handed over in the launching intent, optionally
 * schedule it, and send it to a server in the background. onCreate reads the recipients and the
 * user, and initView wires the buttons to one shared click listener. Template buttons open other
 * screens whose results fill the content box in onActivityResult. On send, checkedInputContent
 * validates the input and sets isTime, which the click handler reads straight after to format the
 * time. SendSMSTask then posts to the group or single batch endpoint and reports the result,
 * clearing the form on success.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Flags;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import control.DateTimePicker;
import control.LoadingDialog;
import control.TopNav;

import http.HttpBase;
import http.HttpRequest;

import model.User;
import model.UserDao;

public class SendActivity extends Activity {
	private Context context;
	private LoadingDialog mLoading;
	private User user;
	private UserDao userDao;
	private ImageView imgHead;
	private EditText txtPhoneNums;// 收信人
	private EditText txtSmsContent;// 短信内容
	private Button btnCommonModel, btnPersonModel;// 常用模版，个人模版
	 private Button btnTime,btnDelTime;// 时间
	private Button btnSend;// 发送
	private TextView txtInputNum, txtInputPhoneNums, txtCountOption,
			txtHeadOption;// 短信字数，收信人数，收信人显示
	private TextHelper textHelper;

	private TopNav topNav;// 导航条用户
	/**
	 * phoneNums is what SendSMSTask sends, not the text in txtPhoneNums, so for groups the box
	 * shows groupNames while phoneNums still supplies the targets.
	 */
	private String phoneNums,phoneCount,groupNames;// phoneNums收信人手机号；phoneCount手机号个数
	private boolean isGroup;
	/**
	 * Only meaningful right after checkedInputContent, which resets it to false on every call and
	 * sets it true only when a scheduled time passes its check.
	 */
	private boolean isTime;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);
		AppManager.getAppManager().addActivity(this);

		context=this;
		//获收信人信息
		Intent itt=getIntent();
		// Defaults to false when the extra is absent, so a plain launch is treated as a number
		// list.
		isGroup=itt.getBooleanExtra("isGroup", false);
		phoneNums=itt.getStringExtra("PhoneNumbers");
		phoneCount=itt.getStringExtra("PhoneCount");
		//如果是群乐信息
		if(isGroup){
			groupNames=itt.getStringExtra("GroupNames");
		}
		textHelper = new TextHelper();
		userDao = new UserDao(this);
		user = userDao.getUser();
		//初始化界面控件
		initView();
	}


	private void initView() {

		txtPhoneNums = (EditText) findViewById(R.id.send_editNumbers);
		txtPhoneNums.setText(phoneNums);
		txtSmsContent = (EditText) findViewById(R.id.send_editContext);
		txtSmsContent.addTextChangedListener(watcher);
		txtInputNum = (TextView) findViewById(R.id.send_contentNumber);
		txtInputPhoneNums=(TextView)findViewById(R.id.send_phoneNums);
		txtInputPhoneNums.setText(phoneCount);
		txtCountOption=(TextView)findViewById(R.id.send_phone_optiontxt);
		imgHead=(ImageView)findViewById(R.id.send_person_option);
		txtHeadOption=(TextView)findViewById(R.id.send_personOptionTxt);
		topNav = (TopNav) findViewById(R.id.send_topNav);
		topNav.setOnBtnRefreshClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reseat();
			}
		});
		btnTime=(Button)findViewById(R.id.btn_send_time);
		// Each button's tag holds its own id so the shared onClick can parse it back and switch on
		// it.
		btnTime.setTag(R.id.btn_send_time);
		btnTime.setOnClickListener(onClick);
		btnDelTime=(Button)findViewById(R.id.btn_delete_time);
		btnDelTime.setTag(R.id.btn_delete_time);
		btnDelTime.setOnClickListener(onClick);
		btnPersonModel = (Button) findViewById(R.id.send_btnPersonModel);
		btnPersonModel.setTag(R.id.send_btnPersonModel);
		btnPersonModel.setOnClickListener(onClick);
		btnCommonModel = (Button) findViewById(R.id.send_btnCommonModel);
		btnCommonModel.setTag(R.id.send_btnCommonModel);
		btnCommonModel.setOnClickListener(onClick);
		btnSend = (Button) findViewById(R.id.send_btnSend);
		btnSend.setTag(R.id.send_btnSend);
		btnSend.setOnClickListener(onClick);
		//如果是群乐
		if(isGroup){
			imgHead.setImageDrawable(getResources().getDrawable(R.drawable.group));
			txtHeadOption.setText(getResources().getString(R.string.str_send_group));
			// Replaces the numbers shown with the group names; phoneNums is left unchanged.
			txtPhoneNums.setText(groupNames);
			txtCountOption.setText(getResources().getString(R.string.str_sendSmsGroup_option));
		}
		mLoading = new LoadingDialog(this, getResources().getString(
				R.string.str_dataLoading), true);
	}

	// 点击事件处理
	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent itt;
			Button btn = (Button) v;
			int tag = Integer.parseInt(btn.getTag().toString());
			switch (tag) {
			case R.id.btn_send_time:
				String currentTime=TextHelper.getCurrentDate("ChinaTime");
				DateTimePicker dateTimePicKDialog=new DateTimePicker(SendActivity.this,currentTime);
				// The picker writes its result into btnTime's text, and that text is later both
				// the flag for a scheduled send and the value parsed.
				dateTimePicKDialog.dateTimePicKDialog(btnTime);
				break;
			case R.id.btn_delete_time:
				// Putting the hint text back is what marks no schedule, because
				// checkedInputContent treats the hint as unset.
				btnTime.setText(getResources().getString(R.string.str_time_hint));
				break;
			case R.id.send_btnPersonModel:
				itt = new Intent();
				itt.setClass(context, DetialModelActivity.class);
				itt.putExtra("MODEL_DICTIONARY_ID", "-1");
				itt.putExtra("CorpID", user.getCorpID());
				itt.putExtra("IS_PERSON", true);
				// Request codes 1001 and FLAG_DETIAL_MODEL_ACTIVITY must match the branches in
				// onActivityResult.
				startActivityForResult(itt, Flags.FLAG_DETIAL_MODEL_ACTIVITY);
				break;
			case R.id.send_btnCommonModel:
				itt = new Intent();
				itt.setClass(context, MsgModelActivity.class);
				itt.putExtra("CorpID", user.getCorpID());
				// The literal 1001 must equal the first branch in onActivityResult, or the chosen
				// template is ignored.
				startActivityForResult(itt, 1001);
				break;

			case R.id.send_btnSend:
				if(checkedInputContent()){
					mLoading.show();
					SendSMSTask task=new SendSMSTask(context);
					String time=btnTime.getText().toString();
					if(isTime){ //若有定时发送
						// For text shaped like yyyy-MM-dd HH:mm this gives yyyyMMdd HHmm.
						// substring(0,8) takes the date, index 8 is the space, and substring(9,13)
						// takes the hour and minute before the seconds suffix is added.
						String time1=time.replace("-", "").replace(":", "");
						time=String.format("%s%s%s", time1.substring(0,8),time1.substring(9,13),getResources().getString(R.string.str_addSecond));
					}
					// The argument order must match doInBackground's params; an empty time means
					// send now.
					task.execute(user.getCorpID(),user.getPwd(),txtSmsContent.getText().toString(),!isTime?"":time);
				}
				break;
			}

		}
	};
	
	// 发送内容长度改变监听
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// 内容发生改变后
		@Override
		public void afterTextChanged(Editable s) {
			// Counts UTF-16 chars of the whole text, so the counter also follows setText from
			// templates and reseat.
			int len = txtSmsContent.getText().toString().length();
			txtInputNum.setText(String.format("%d", len));
		}

	};
	
	/**
	 * Returns true only for content of 4 to 499 chars with no time or a time TextHelper.isBlewTime
	 * accepts. For example, 3 chars fails with the short error and 500 fails with the length
	 * error. Each failure shows an alert instead.
	 */
	private boolean  checkedInputContent(){
		boolean res=false;
		
		  String content=txtSmsContent.getText().toString();//发送内容
		  int len=content.length();//内容长度
		  isTime=false;
		   if(TextHelper.isNullOrEmpty(content)){//发送内容 为空
			   textHelper.AlertMessage(SendActivity.this, getResources().getString(R.string.str_send_empty));
		   }else if(len<=3){ //若发送内容长度小于等于 3字符
			   textHelper.AlertMessage(SendActivity.this, getResources().getString(R.string.str_send_shortErr));
		   }else if(len>=500){//若发送内容长度大于等于500字符
			   textHelper.AlertMessage(SendActivity.this, getResources().getString(R.string.str_send_lenErr));
		   }else{
		   //检验是否有定时短信
		   String sendTime=btnTime.getText().toString();
			 // An empty button text or the hint means an immediate send, so isTime stays false.
			 if(TextHelper.isNullOrEmpty(sendTime)||sendTime.equals(getResources().getString(R.string.str_time_hint))){
				 res=true;
			 }else{
				 // The str_addSecond suffix is passed along with the picked text, the same suffix
				 // the click handler later appends.
				 if(TextHelper.isBlewTime(sendTime, getResources().getString(R.string.str_addSecond))){
					 isTime=true;
					 res=true;
				 }else{
					 textHelper.AlertMessage(SendActivity.this, getResources().getString(R.string.str_timeBlew_err));
				 }
			 }
		   }
		return  res;
	}

	/***
	 * 短信长度提示层
	 * 
	 * @param info
	 *            提示信息
	 */
	public void showSMSLengthLimitDialog(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(info);
		builder.setTitle(getResources().getString(R.string.str_info));
		// The positive button has an empty handler; AlertDialog closes on either button, and the
		// negative one also calls dismiss.
		builder.setPositiveButton(getResources().getString(R.string.str_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	
	// 重写OnActivityResult
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches copy MODEL_MESSAGE_CONTENT into the content box, which fires the watcher
		// and updates the count.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				// 获取传递的数据
				Bundle mBundle = data.getExtras();
				txtSmsContent.setText(mBundle.get("MODEL_MESSAGE_CONTENT")
						.toString());
			}

		} else if (requestCode == Flags.FLAG_DETIAL_MODEL_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {

				Bundle mBundle = data.getExtras();
				txtSmsContent.setText(mBundle.get("MODEL_MESSAGE_CONTENT")
						.toString());

			}
		}

	}
	
	// 初始化数据
	private void reseat() {
		// Clearing the text resets the counter to 0 through the watcher; isTime needs no reset
		// because the next validation recomputes it.
		txtSmsContent.setText("");
		btnTime.setText(getResources().getString(R.string.str_time_hint));
	}


	/**
	 * 发送短信任务
	 * 
	 */
	private class SendSMSTask extends AsyncTask<String, Integer, HttpBase> {

		/**
		 * Holds the activity passed in, used for the server URL and result strings.
		 */
		private Context context;

		public SendSMSTask(Context c) {
			this.context = c;
			
		}

		
		protected HttpBase doInBackground(String... params) {

			// 手机号 和 发送信息
			String corpID = params[0];
			String pwd = params[1];
			String content = params[2];
			String time = params[3];
			// Read on the background thread; a group send goes to the group endpoint with the same
			// arguments, passing "" in the sixth position in both branches.
			String strUrl = Utils.getServerUrl( context);
			//群乐信息
			if(isGroup){
				return HttpRequest.ExcuteAppBatchSendByGroup(strUrl,corpID,pwd,phoneNums,content,"",time);
			}else{
			// 调用发送接口
			return HttpRequest.ExcuteAppBatchSend(strUrl, corpID, pwd, phoneNums,
					content, "", time);
			}

		}

		/**
		 * 发送结果
		 */
		
		protected void onPostExecute(HttpBase result) {
			super.onPostExecute(result);
			 
			String success = context.getResources().getString(R.string.str_httpStatusSuccess);// 成功
			String error = context.getResources().getString(R.string.str_httpStatusError);// 失败
			// 异步操作返回值不为空
			if (result != null) {
				String resultStatus = result.getResult();
				// The server status is compared with resource strings: a success match shows
				// success and clears the form, an error match shows the server message, and
				// anything else shows the network error.
				if (resultStatus.equals(success)) {
					textHelper.AlertMessage(context,
							getResources().getString(R.string.str_send_success));
					reseat();
				} else if (resultStatus.equals(error)) {
					textHelper.AlertMessage(context, result.getMsg());
				} else {
					textHelper.AlertMessage(context,
							getResources().getString(R.string.str_wiFiError));
				}
			}
			// 返回值为空
			else {
				textHelper.AlertMessage(context,
						getResources().getString(R.string.str_wiFiError));
			}
		
			// Runs after every branch, closing the loading dialog opened in the send click.
			mLoading.dismiss();
		}

	}
}
