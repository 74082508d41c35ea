package nostra13.universalimageloader.core.assist;

/**
 * Set image down scaling type. <br />
 * Default <b>POWER_OF_2</b>.
 * 
 */
public enum ImageScaleType {

	/**
	 * In order to save memory, it tries to select power of 2 as scaling factor to load image as
	 * smaller as possible.<br />
	 * <b>Example:</b> image size - 2131x2848, target size - 100x100. Result image will be loaded as 266x356 image and
	 * than will be resized to 100x100.
	 */
	POWER_OF_2,
	
	/**
	 * Image is loaded with the size more or equal to target view size. View will be only center cropped
	 * without any scaling.
	 */
	EXACT
}
