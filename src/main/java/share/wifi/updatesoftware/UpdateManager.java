/*
 * Asks the user whether to install a new version and, on yes with external storage mounted, starts
 * SoftwareUpdateService with the download URL and opens SoftwareUpdateActivity to follow progress.
 * Building an instance also sets the shared static download directory, "<external storage>/<app
 * name>/apk", which the service reads through getSoftwareDownloadPath. That path is therefore set
 * only after an UpdateManager has been constructed in this process.
 */
package share.wifi.updatesoftware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.pelnero.multisendingsms.R;

import java.io.File;

/**
 * 软件更新
 * android软件更新管理器，在onCreate中使用UpdateManager.getInstance(activity).update(downUrl, updateContent); 即可
 * 
 * 
 */
public class UpdateManager {
private static final String SD_FILE_PATH = 
	Environment.getExternalStorageDirectory().getAbsolutePath();
public static final String VERSIONURL_STRING_KEY = "versionurl_string_key";
/**
 * Static and shared, and overwritten by every constructor call.
 */
private static String SOFRWARE_DOWNLOAD_PATH = "";
	
private Activity mActivity;

/**
 * Returns a new instance on each call, not a shared one.
 */
public static UpdateManager getInstance(Activity activity){
	return new UpdateManager(activity);
}

public UpdateManager(Activity mActivity) {
	this.mActivity = mActivity;
	SOFRWARE_DOWNLOAD_PATH = SD_FILE_PATH+File.separator
			+mActivity.getResources().getString(R.string.app_name)+File.separator+"apk";
}

/**
 * Description:升级
 * @param downUrl(升级程序所在路径)/UpdateContent(升级内容)
 */
public void update(final String downUrl,String UpdateContent) {
	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	// Not cancelable, so the user has to choose yes or no.
	builder.setCancelable(false);
	builder.setTitle(mActivity.getResources().getString(R.string.str_newVersion_option));
	builder.setMessage(UpdateContent);
	builder.setPositiveButton(mActivity.getResources().getString(R.string.str_yes), 
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// Without mounted storage the download directory cannot be used, so the user
					// is told and the calling activity is closed.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(
								mActivity,
								mActivity.getResources().getString(R.string.str_sdCard_error),
								Toast.LENGTH_LONG).show();
						mActivity.finish();
					}else{
						Intent intentService = new Intent(mActivity,SoftwareUpdateService.class);
						intentService.putExtra(VERSIONURL_STRING_KEY, downUrl);
						// The service is started, not just bound, so the download goes on after
						// the progress activity closes; that activity then binds to the running
						// service.
						mActivity.startService(intentService);
						Intent intent = new Intent(mActivity,SoftwareUpdateActivity.class);
						mActivity.startActivity(intent);	
					}
				}
			});
	builder.setNegativeButton(mActivity.getResources().getString(R.string.str_no),
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
	AlertDialog alert = builder.create();
	alert.show();
}

/**
 * Creates any missing directories on each call, so callers can write straight to the returned
 * path.
 */
public static String getSoftwareDownloadPath() {
	File file = new File(SOFRWARE_DOWNLOAD_PATH);
	if (!file.exists()) {
		file.mkdirs();
	}
	return file.getAbsolutePath();
}
}
