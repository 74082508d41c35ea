package nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Displays Bitmap in {@link android.widget.ImageView ImageView}
 * 
 */
public interface BitmapDisplayer {

	/**
	 * Displays bitmap in {@link android.widget.ImageView ImageView}
	 * 
	 * @param bitmap
	 *            Image bitmap to display on UI thread
	 * @param imageView
	 *            Target image view
	 * @return Actual bitmap that displayed
	 */
	public Bitmap display(Bitmap bitmap, ImageView imageView);
}
