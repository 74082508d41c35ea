package share.wifi.updatesoftware;

import android.content.Context;

/**
 * Handed out as the service's binder; a bound client casts the received IBinder to this type.
 */
public interface ISoftwareUpdateService {

	/**
	 * 注册回调函数
	 * @param callback
	 */
	void RegisterCallBack(ISoftwareUpdateServiceCallBack callback);	
	/**
	 * 取消回调函数
	 * @param callback
	 */
	void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback);	
	/**
	 * Show Notification
	 */
	void ShowNotification();	
	/**
	 * Hide Notification
	 */
	void HideNoitfication();
	
	/**
	 * 设置Context
	 * @param context
	 */
	void SetContext(Context context);
	
	/**
	 * 取消下载
	 */
	void CancelUpdate();
}
