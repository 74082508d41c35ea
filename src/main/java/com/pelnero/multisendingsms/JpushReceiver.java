/*
 * Handles JPush broadcasts. It logs registration and callback events. For delivered messages and
 * notifications, it reads a message id from the extras JSON, fetches that inform record from the
 * server on a worker thread, and stores it locally. The worker reports its outcome to a
 * main-thread Handler, which re-broadcasts a local action only on success. Opening a notification
 * launches MainMiniActivity on menu 2. onReceive must set myContext before any worker runs,
 * because the Handler reads it later.
 */
package com.pelnero.multisendingsms;

import Utils.TextHelper;
import Utils.Utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import http.HttpBaseList;
import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.Inform;
import model.InformDao;
import model.User;
import model.UserDao;

import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushReceiver";
	/**
	 * Overwritten on every broadcast and read afterwards by the Handler, so the Handler uses the
	 * context from the most recent onReceive.
	 */
	Context myContext;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// Only a result equal to the success resource triggers the refresh broadcast; error
			// results are silently dropped.
			if (myContext.getResources().getString(R.string.str_httpStatusSuccess) .equals(result)) {
				Intent intent = new Intent();
				intent.setAction("com.link.multisendingsms.Message_ACTION");//发送通知
				myContext.sendBroadcast(intent);
			}
		}

	};
	@Override
	public void onReceive(Context context, Intent intent) {
		myContext = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", message: "+ printBundle(bundle));
		String action = intent.getAction();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "get Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(action)) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "get UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			Log.d(TAG, "get Message " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Data messages and displayed notifications both go through recived, so either kind
			// stores the inform record.
			recived(bundle,context);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			Log.d(TAG, "get Message " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			recived(bundle,context);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Log.d(TAG, "get Message "+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			Intent itt = new Intent();
			// Menu 2 is the same id MainActivity assigns to its info tile.
			itt.putExtra("menuid", 2);
			// NEW_TASK is required because this starts an activity from a receiver context rather
			// than from an Activity.
			itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itt.setAction("notification");
			itt.setClass(context, MainMiniActivity.class);
			context.startActivity(itt);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
			Log.d(TAG,"user receive RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else {
			Log.d(TAG, "Unhandled intent - " + action);
		}
	}
	
	//收到消息时
	private void recived(Bundle bundle, Context context){
		try {
			// The extras must be JSON carrying InformMsgID; a missing key or malformed JSON
			// throws, is caught below, and nothing is fetched.
			String msgID = new  JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getString("InformMsgID");
			if (!TextHelper.isNullOrEmpty(msgID)) {
				//获取详细信息
				this.getMsgDetail(msgID, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared by every worker thread; each run replaces it before filling and sending it.
	 */
	Message msg;
	// 获取消息详细信息
	private void getMsgDetail(final String MsgID,final Context context) {
		new Thread() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				String httpSuccess = context.getResources().getString(R.string.str_httpStatusSuccess);
				String httpError = context.getResources().getString(R.string.str_httpStatusError);
				HttpBaseList<Inform> httpBase = null;
				UserDao userDao = new UserDao(context);// 获取用户信息
				User user = userDao.getUser();
				// With no stored user, no request is made and the Handler receives nothing.
				if (user != null) {
					try {
						// 请求服务器，获取消息详情
						httpBase = HttpRequest.ExcuteAppGetInformMsgByID(Utils.getServerUrl(context), user.getCorpID(), MsgID);
						if (httpSuccess.equals(httpBase.getResult())) {
							// 保存新消息到数据库
							Inform info = httpBase.getList().get(0);
							long time = System.currentTimeMillis();
							SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date d1 = new Date(time);
							// The stored create time is the local receive time in yyyy-MM-dd
							// HH:mm:ss form, not a server value.
							String creatime = dformat.format(d1);// 得到当前的时间
							info.setCreateTime(creatime);
							info.setInformMsgID(MsgID);
							InformDao infoDao = new InformDao(context);
							infoDao.add(info);
							bundle.putString("result", httpBase.getResult());
							bundle.putString("message", httpBase.getMsg());
						} else {
							bundle.putString("result", httpBase.getResult());
							bundle.putString("message", httpBase.getMsg());
						}
					} catch (Exception e) {
						httpBase = null;
						e.printStackTrace();
					} finally {
						// A null httpBase here means an exception occurred, so the error result
						// replaces whatever was set; the Handler always gets a message once a user
						// exists.
						if (httpBase == null) {
							bundle.putString("result", httpError);
							bundle.putString("message", context.getResources().getString(R.string.str_wiFiError));
						}
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// A key equal to that action constant is read as an int; every other key is read as a
			// string for the log line.
			if (key.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
