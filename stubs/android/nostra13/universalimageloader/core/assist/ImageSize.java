package nostra13.universalimageloader.core.assist;

/**
 * Replacement for the vendored image loader's ImageSize, which the first commit lacks: a width and
 * a height.
 */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
