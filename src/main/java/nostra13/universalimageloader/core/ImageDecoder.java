package nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import nostra13.universalimageloader.core.assist.ImageScaleType;
import nostra13.universalimageloader.core.assist.ImageSize;
import nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Provide decoding image (decode to {@link Bitmap Bitmap}) from image URIs
 *
 */
class ImageDecoder {

	private final URI imageUri;
	private final ImageDownloader imageDownloader;

	/**
	 * @param imageUri
	 *          Image URI
	 * @param imageDownloader
	 *          ImageDownloader for image stream getting
	 */
	ImageDecoder(URI imageUri, ImageDownloader imageDownloader) {
		this.imageUri = imageUri;
		this.imageDownloader = imageDownloader;
	}

	/**
	 * Decodes image
	 * 
	 * @param targetImageSize
	 *          Minimal size for scaled image. Saved image can be lager (usually when original image has proportions that
	 *          can't be adjusted to preferred size, i.e. more square) than pointed size but it's one side can
	 *          be equal to pointed size.
	 * @param scaleType
	 *          {@link ImageScaleType Scale type} for image decoding
	 * @return Decoded bitmap
	 * @throws IOException
	 *           if some error occurs during image getting or decoding
	 */
	public Bitmap decode(ImageSize targetImageSize, ImageScaleType scaleType) throws IOException {
		// Defaults the view scale type to CENTER_INSIDE.
		return decode(targetImageSize, scaleType, ScaleType.CENTER_INSIDE);
	}

	/**
	 * The image stream is opened twice, once in computeImageScale for the bounds and once here for
	 * the pixels, so the downloader must serve it repeatedly.
	 */
	public Bitmap decode(ImageSize targetImageSize, ImageScaleType scaleType, ScaleType viewScaleType) throws IOException {
		BitmapFactory.Options decodingOptions = getBitmapOptionsForImageDecoding(targetImageSize, scaleType, viewScaleType);
		InputStream imageStream = imageDownloader.getStream(imageUri);
		try {
			return BitmapFactory.decodeStream(imageStream, null, decodingOptions);
		} finally {
			// The stream is closed even when decoding throws.
			imageStream.close();
		}
	}

	private BitmapFactory.Options getBitmapOptionsForImageDecoding(ImageSize targetImageSize, ImageScaleType scaleType, ScaleType viewScaleType) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = computeImageScale(targetImageSize, scaleType, viewScaleType);
		return options;
	}

	/**
	 * Computes approximately sample size.
	 * 
	 * @param targetImageSize
	 *          Minimal size for scaled image. Saved image can be lager (usually when original image has proportions that
	 *          can't be adjusted to preferred size, i.e. more square) than pointed size but it's one side can
	 *          be equal to pointed size.
	 * @param scaleType
	 *          {@link ImageScaleType Scale type} image resizing
	 */
	private int computeImageScale(ImageSize targetImageSize, ImageScaleType scaleType, ScaleType viewScaleType) throws IOException {
		int w = targetImageSize.getWidth();
		int h = targetImageSize.getHeight();
		int scale = 1;

		BitmapFactory.Options option = new BitmapFactory.Options();
		// Reads only the dimensions and allocates no pixel memory.
		option.inJustDecodeBounds = true;
		InputStream imageStream = imageDownloader.getStream(imageUri);
		try {
			BitmapFactory.decodeStream(imageStream, null, option);
		} finally {
			imageStream.close();
		}

		int width_tmp = option.outWidth, height_tmp = option.outHeight;
		// These are integer ratios, and target width and height must be nonzero. A target larger
		// than the image gives 0, which is raised to 1 at the end.
		int recWidth = width_tmp / w;
		int recHeight = height_tmp / h;

		switch (viewScaleType) {
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			switch (scaleType) {
			case EXACT:
				// Fit types keep the whole image inside the target. For example, 1000x800 into
				// 300x300 gives max(3,2)=3.
				scale = Math.max(recWidth, recHeight);
				break;
			case POWER_OF_2:
			default:
				// Halves while either halved side still reaches the target. For example, 1000x800
				// into 300x300 gives 2.
				while (true) {
					if (width_tmp / 2 < w && height_tmp / 2 < h) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
			}
			break;
		default:
			switch (scaleType) {
			case EXACT:
				// Other types, such as crops, need both sides to cover the target, so the smaller
				// ratio is used: min(3,2)=2.
				scale = Math.min(recWidth, recHeight);
				break;
			case POWER_OF_2:
			default:
				while (true) {
					// Stops as soon as one halved side would drop below the target.
					if (width_tmp / 2 < w || height_tmp / 2 < h) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
			}
			break;
		}

		return scale < 1 ? 1 : scale;
	}
}
