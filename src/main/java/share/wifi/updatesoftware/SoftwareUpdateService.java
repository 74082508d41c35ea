/*
 * Downloads an APK from the URL in the start intent, reports progress to registered callbacks and
 * optionally to a notification, and then offers to install it. onStart launches a
 * DownloadAsyncTask, whose onPreExecute builds the notification and a fresh progress thread;
 * doInBackground streams the response into a file under UpdateManager's download path and
 * publishes a percent that onProgressUpdate stores in ratio and passes to callbacks. UpdateThread
 * polls ratio every half second and draws it into the notification when enabled; at 100 it sends
 * message 0, which tells callbacks the download is done and shows an install dialog. Bound clients
 * toggle the notification and cancel through the binder, which only flips flags.
 */
package share.wifi.updatesoftware;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pelnero.multisendingsms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 更新软件服务
 * 
 * 
 */
public class SoftwareUpdateService extends Service {
	private static final int CONNECTTIMEOUT = 30 * 1000;
	private static final int READTIMEOUT = 30 * 1000;
	/**
	 * Read buffer of 4 KB per chunk.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 1024 * 4; 
	/**
	 * Progress is a percent, so every value passed around lies between 0 and 100.
	 */
	private static final int MAX_PROGRESS = 100;

	private List<ISoftwareUpdateServiceCallBack> mCallBacks = new ArrayList<ISoftwareUpdateServiceCallBack>();

	private SoftwareUpdateBinder mBinder = new SoftwareUpdateBinder();
	/**
	 * Atomic because onProgressUpdate writes it on the main thread while UpdateThread reads it on
	 * its own thread.
	 */
	private AtomicInteger ratio = new AtomicInteger(0);
	/**
	 * Used both as the notification id and as the PendingIntent request code.
	 */
	private int mNotifyId = 0;
	/**
	 * Set true by ShowNotification only once a notification exists, and reset to false at the
	 * start of each download.
	 */
	private boolean isShowNotification = false;
	private boolean mIsCancelUpdate = false;
	private NotificationManager nm;
	private Notification mNotification;
	private String mURLString;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by UpdateThread after progress has shown 100.
			case 0:
				for (ISoftwareUpdateServiceCallBack callbak : mCallBacks) {
					callbak.completedUI();
				}
				// The file name is the last segment of the URL, so a URL ending in
				// "/files/app.apk" gives "app.apk" inside the download directory, the same name
				// doInBackground wrote to.
				install(UpdateManager.getSoftwareDownloadPath() 
						+ File.separator +new File(mURLString).getName());				
				break;
			// Sent by the install dialog's yes button after it has checked that the file exists.
			case 1:
				try {
					final File file = new File(UpdateManager.getSoftwareDownloadPath() 
							+ File.separator+new File(mURLString).getName());
					final Uri uri = Uri.fromFile(file);
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					// A Service has no activity task of its own, so the installer must be started
					// in a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 系统重启服务时 intent 为空；正在下载时不另起一个下载
		if (intent == null || (mDownloadTask != null && mDownloadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			return;
		}
		// The URL arrives under the key that UpdateManager.update puts in the intent.
		mURLString = intent.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY);
		Log.d("debug", "update_url:"+mURLString);
		// Both are reset so a run that was cancelled earlier does not stop the new one, and a
		// leftover 100 does not make the new progress thread report completion at once.
		mIsCancelUpdate = false;
		ratio.set(0);
		mDownloadTask = new DownloadAsyncTask();
		mDownloadTask.execute(new String[] { mURLString });
	}
	
	/**
	 * 安装apk
	 */
	private void install(final String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("");
		builder.setMessage("是否安装或者更新此软件?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The installer is launched only if the downloaded file is still there.
				if (new File(fileName).exists()) {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog mDialog = builder.create();
		// A Service has no window of its own, so the dialog is raised as a system alert, which
		// needs the app to hold the permission for such windows.
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}
	
	/**
	 * Each pass draws the current percent if the notification is enabled, sleeps 500 ms, then
	 * either finishes or re-reads ratio. When ratio reaches 100, the next pass draws 100%, sleeps,
	 * cancels the notification, sets percent to 101 to end the loop and sends message 0. An
	 * interrupt or the cancel flag ends the loop without the completion message.
	 */
	final class UpdateThread extends Thread{
		@Override
		public void run() {
			int percent = ratio.get();
			while (percent <= MAX_PROGRESS) {
				if (isShowNotification) {
					mNotification.contentView.setProgressBar(
							R.id.softwareupdate_ProgressBar, MAX_PROGRESS,
							percent, false);
					mNotification.contentView.setTextViewText( 
							R.id.softwareupdate_txt_percent,String.valueOf(percent) + "%");
					nm.notify(mNotifyId, mNotification);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				// Completion waits one full pass at 100, so the notification shows 100% before it
				// is removed.
				if (percent == MAX_PROGRESS) {
					nm.cancel(mNotifyId);
                    percent = MAX_PROGRESS+1;
					mHandler.sendEmptyMessage(0);
				}else{
					percent = ratio.get();
				}
				if (mIsCancelUpdate) {
					nm.cancel(mNotifyId);
					break;
				}
			}
		}
	}
	
	/**
	 * A new thread is built per download, but doInBackground starts it only after an HTTP 200
	 * response.
	 */
	private UpdateThread mUpdateThread;
	private DownloadAsyncTask mDownloadTask;

	final class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			// Stops a progress thread left from an earlier download, so two threads never drive
			// the same notification.
			if (mUpdateThread != null && mUpdateThread.isAlive()) {
				mUpdateThread.interrupt();
			}
			mUpdateThread = new UpdateThread();
			// The notification stays hidden until a client calls ShowNotification.
			isShowNotification = false;
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			mNotification = new Notification(android.R.drawable.stat_sys_download, "WIFI共享", when);
			mNotification.icon = android.R.drawable.stat_sys_download;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
					R.layout.softwareupdate_notification);
			mNotification.contentView = mRemoteViews;

			Intent intent = new Intent(SoftwareUpdateService.this,
					SoftwareUpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping the notification reopens the progress activity; CLEAR_TOP closes any
			// activities above an existing instance in its task.
			PendingIntent contentIntent = PendingIntent.getActivity(
					SoftwareUpdateService.this, mNotifyId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
			
			for (ISoftwareUpdateServiceCallBack callbak : mCallBacks) {
				callbak.preparationUI();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONNECTTIMEOUT);
				conn.setReadTimeout(READTIMEOUT);
				// Any other status falls through to return false without starting the progress
				// thread.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// getContentLength returns -1 when the server sends no length, as with chunked
					// transfer.
					int totalSize = conn.getContentLength();
					File file = new File(UpdateManager.getSoftwareDownloadPath()
							+ File.separator + new File(params[0]).getName());
					if (!file.exists()) {
						file.createNewFile(); 
					}
					int downloadedSize = 0;
					int byteread = 0;
					byte[]buffer = new byte[DOWNLOAD_BUFFER_SIZE];
					FileOutputStream fileOut = new FileOutputStream(file);
					InputStream in = conn.getInputStream();
					mUpdateThread.start();
					while ((byteread = in.read(buffer)) > 0) {
						fileOut.write(buffer, 0, byteread);
						downloadedSize += byteread;
						// The long multiply keeps large files from overflowing int; 3,000,000 of
						// 6,000,000 bytes gives 50. With no known length the percent stays 0 until
						// the end.
						publishProgress(totalSize > 0 ? (int) (downloadedSize * 100L / totalSize) : 0);
						// Breaking out leaves downloadedSize below totalSize, so the method
						// returns false.
						if (mIsCancelUpdate) {
							nm.cancel(mNotifyId);
							break;
						}
					}
					fileOut.close();
					in.close();
					// 没有长度（分块传送）时，读到结尾即下载完成
					if (totalSize < 0 && !mIsCancelUpdate) {
						// Makes the size check below succeed for a complete download of unknown
						// length.
						totalSize = downloadedSize;
						publishProgress(MAX_PROGRESS);
					}
					// A stream that ended early leaves the sizes unequal and returns false.
					if(downloadedSize == totalSize){
						return true;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();	
			} catch (IOException e) {
              e.printStackTrace();	
			} catch (Exception e) {
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 下载失败时停下进度线程，并告诉用户
			if (!result && !mIsCancelUpdate) {
				mUpdateThread.interrupt();
				nm.cancel(mNotifyId);
				Toast.makeText(getApplicationContext(), "更新下载失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Stored for UpdateThread, which draws the notification and detects completion from
			// it.
			ratio.set(values[0]);
			for (ISoftwareUpdateServiceCallBack callbak : mCallBacks) {
				callbak.updateProgressUI(values[0]);
			}
		}
	}

	/**
	 * 软件更新实现类
	 */
	private class SoftwareUpdateBinder extends Binder implements ISoftwareUpdateService {
		public void RegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
			// Callbacks are kept in a plain list, so registering the same one twice makes it fire
			// twice.
			mCallBacks.add(callback);
		}
		
		public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
			mCallBacks.remove(callback);
		}

		public void ShowNotification() {
			// Calling this before the first download has built its notification has no effect.
			if (nm != null && mNotification != null) {
				isShowNotification = true;
			}
		}
		
		public void HideNoitfication() {
			isShowNotification = false;
		}
		
		public void SetContext(Context context) {
			
		}

		public void CancelUpdate() {
			// Read by the download loop, UpdateThread and onPostExecute, which skips the failure
			// message for a cancelled download.
			mIsCancelUpdate = true;
		}
	}
}
