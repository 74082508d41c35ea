package nostra13.universalimageloader.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import nostra13.universalimageloader.core.assist.ImageScaleType;
import nostra13.universalimageloader.core.assist.ImageSize;
import nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Native graphics, so the PNG is really encoded and decoded at the sampled size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDecoderTest {

	@Test
	public void decodesAtTheSampleSizeThatTheTargetAndScaleTypesGive() throws Exception {
		File image = File.createTempFile("image", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// 1000x400 is the source that every sample size below works from.
			Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageDecoder decoder = new ImageDecoder(image.toURI(), new ImageDownloader());
		ImageSize target = new ImageSize(300, 300);

		// fitting inside halves while either side stays at least the target: 1000x400 -> 500x200
		assertEquals(500, decoder.decode(target, ImageScaleType.POWER_OF_2).getWidth());
		// cropping needs both sides to cover the target, so 400 high is not halved
		assertEquals(1000, decoder.decode(target, ImageScaleType.POWER_OF_2, ScaleType.CENTER_CROP).getWidth());
		// an exact fit takes the larger ratio: max(1000/250, 400/100) = 4
		Bitmap exact = decoder.decode(new ImageSize(250, 100), ImageScaleType.EXACT);
		// Sampling by 4 gives exactly 250x100, the target size.
		assertEquals(250, exact.getWidth());
		assertEquals(100, exact.getHeight());
	}
}
