package nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Replacement for the vendored image loader's ImageDownloader, which the first commit lacks: opens
 * the stream of a file: or http: image URI.
 */
public class ImageDownloader {

	public InputStream getStream(URI imageUri) throws IOException {
		return imageUri.toURL().openStream();
	}
}
