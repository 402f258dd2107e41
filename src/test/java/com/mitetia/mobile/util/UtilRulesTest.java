/*
 * Checks the helpers that file uploads depend on. ImageUtil.getimage scales and recompresses.
 * BitmapChange turns a bitmap into a string and back. FileUtils.getPath resolves content and file
 * Uris. SystemDateFormat.main prints the current time. The images come from the shared noise
 * generator, whose poor compressibility makes quality changes visible in byte sizes.
 */
package com.mitetia.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.user.ZiLiaoShangChanActivityTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

/**
 * 资料上传所依赖的规则：图片缩放压缩、位图与Base64互转、选择器Uri的文件路径、时间戳
 */
public class UtilRulesTest extends AppTestSupport {

	@Test
	public void imageScaledAndCompressedToBoundAndBase64RoundTrip() throws Exception {
		String big = ZiLiaoShangChanActivityTest.image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png"), 1000, 800).getPath();
		// 按480*800缩小；300KB内无需降质，20KB须降质
		Bitmap loose = ImageUtil.getimage(big, 300), tight = ImageUtil.getimage(big, 20);
		assertEquals("500x400 500x400", loose.getWidth() + "x" + loose.getHeight() + " " + tight.getWidth() + "x" + tight.getHeight());
		// Re-encoding both results at quality 100 shows the tighter limit's loss of detail: its
		// output must be under half the size of the looser one.
		assertTrue(jpeg(tight) * 2 < jpeg(loose));

		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		Bitmap back = BitmapChange.stringToBitmap(BitmapChange.bitmapToString(b));
		int c = back.getPixel(20, 15);
		assertEquals("40x30", back.getWidth() + "x" + back.getHeight());
		// The summed difference of the red, green and blue channels from 0x33, 0x66 and 0x99 must
		// stay under 8, which allows small lossy changes.
		assertTrue(Math.abs(Color.red(c) - 0x33) + Math.abs(Color.green(c) - 0x66) + Math.abs(Color.blue(c) - 0x99) < 8);
	}

	/**
	 * Size in bytes of the bitmap encoded as JPEG at quality 100.
	 */
	private static int jpeg(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.size();
	}

	@Test
	public void pathOfContentAndFileUris() {
		Context ctx = RuntimeEnvironment.getApplication();
		Uri doc = Uri.parse("content://files/7");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
		c.setResults(new Object[][] { { "/sdcard/Download/a.doc" } });
		// The shadow resolver returns this one-row cursor for the content Uri, so getPath must
		// read the DATA column.
		shadowOf(ctx.getContentResolver()).setCursor(doc, c);
		assertEquals("/sdcard/Download/a.doc", FileUtils.getPath(ctx, doc));
		// A file Uri resolves to its own path with no query.
		assertEquals("/sdcard/DCIM/b.jpg", FileUtils.getPath(ctx, Uri.parse("file:///sdcard/DCIM/b.jpg")));
	}

	@Test
	public void systemDateFormatMainPrintsNow() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is replaced so main's output can be read; the finally block puts it back even
		// if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			SystemDateFormat.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = buf.toString("UTF-8").trim();
		assertTrue(s, s.matches("\\d{14}"));
		// The 14 digits must parse as yyyyMMddHHmmss and fall within 3000 ms of now; the format
		// has one-second resolution.
		assertTrue(s, Math.abs(new SimpleDateFormat("yyyyMMddHHmmss").parse(s).getTime() - System.currentTimeMillis()) < 3000);
	}
}
