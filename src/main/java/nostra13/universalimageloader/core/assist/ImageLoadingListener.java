package nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;

/**
 * Listener for ImageLoader's loading events
 * 
 */
public interface ImageLoadingListener {

	/** Fires on UI thread when loading will be started */
	public void onLoadingStarted();
	
	/** Fires on UI thread when loading fails (returns description string of loading or decoding error) */
	public void onLoadingFailed(FailReason failReason);
	
	/** Fires on UI thread when loading complete successfully (returns loaded and decoded <b>Bitmap</b>) */
	public void onLoadingComplete(Bitmap loadedBitmap);

	/** Fires on UI thread when loading was canceled */
	public void onLoadingCancelled();
}
