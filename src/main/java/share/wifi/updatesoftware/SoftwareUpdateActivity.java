/*
 * Shows the progress of an update download that runs in SoftwareUpdateService. On creation it
 * binds to the service; once connected, it hides the service's notification and registers a
 * callback that moves the progress bar and percent text and closes the screen when the download
 * completes. One button leaves the download running with the notification shown, the other cancels
 * it and hides the notification, and both close the screen. On destroy the callback is removed and
 * the binding is released if one was made.
 */
package share.wifi.updatesoftware;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnero.multisendingsms.R;

/**
 * 更新软件界面
 * 
 * 
 */
public class SoftwareUpdateActivity extends Activity implements OnClickListener{
	private ProgressBar mProgressBar;
	private Button mBackgroundRunButton;
	private Button mCancelUpdateButton;
	private TextView mPercentTextView;
	/**
	 * Stays null until the service connects, so the button handlers check it before use.
	 */
	private ISoftwareUpdateService serviceInstance;// 接口服务类
	/**
	 * Set in onServiceConnected; onDestroy unbinds only when it is true.
	 */
	private boolean isBinder = false;// 是否绑定服务

	/**
	 * 服务连接
	 */
	ServiceConnection mainServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			isBinder = true;
			// The binder handed back is the service's own SoftwareUpdateBinder, which implements
			// ISoftwareUpdateService, so it is cast directly.
			serviceInstance = (ISoftwareUpdateService) service;
			if (serviceInstance != null) {
				// While this screen shows the progress, the notification stops being updated.
				serviceInstance.HideNoitfication();
			}
			SoftwareUpdateActivity.this.serviceInstance.RegisterCallBack(mCallBack);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			SoftwareUpdateActivity.this.serviceInstance.UnRegisterCallBack(mCallBack);
		}
	};
	
	/**
	 * The service calls these from its AsyncTask's onPreExecute and onProgressUpdate and from its
	 * main-thread handler, so they run where views may be touched.
	 */
	private ISoftwareUpdateServiceCallBack mCallBack = new ISoftwareUpdateServiceCallBack()
	{
		@Override
		public void completedUI() {
			// Fired once progress reaches 100; the service goes on to show its install prompt.
			finish();
		}

		@Override
		public void preparationUI() {
			mProgressBar.setProgress(0);
		}

		@Override
		public void updateProgressUI(int rate) {
			// rate is a percent from 0 to 100, so 42 shows "42%".
			mPercentTextView.setText(String.valueOf(rate)+"%");
			mProgressBar.setProgress(rate);
		}

		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.softwareupdate);
		getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON, R.drawable.launcher);
		Intent intent = new Intent(this,SoftwareUpdateService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the binding is on the
		// application context, so onDestroy unbinds through the same context.
		getApplicationContext().bindService(intent, mainServiceConnection,Context.BIND_AUTO_CREATE);
		mProgressBar = (ProgressBar) findViewById(R.id.softwareupdate_ProgressBar);
		mPercentTextView = (TextView) findViewById(R.id.softwareupdate_txt_percent);
		mBackgroundRunButton = (Button) findViewById(R.id.softwareupdate_btn_backgroundrun);
		mCancelUpdateButton = (Button) findViewById(R.id.softwareupdate_btn_cancel);
		mBackgroundRunButton.setOnClickListener(this);
		mCancelUpdateButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the service from calling into this activity's views after it is
		// gone.
		if(serviceInstance != null){
			serviceInstance.UnRegisterCallBack(mCallBack);
		}
		if(isBinder){
			getApplicationContext().unbindService(mainServiceConnection);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.softwareupdate_btn_backgroundrun:
			if(serviceInstance != null){
				// Has an effect only if the service has already built its notification for the
				// current download.
				serviceInstance.ShowNotification();
			}
			this.finish();
			break;
		case R.id.softwareupdate_btn_cancel:
			if(serviceInstance != null){
				// Only sets a flag; the download loop and the progress thread see it and stop.
				serviceInstance.CancelUpdate();
				serviceInstance.HideNoitfication();
			}
			this.finish();
			break;
		}
	}
}
