/*
 * Loads an image file at reduced size, then re-encodes it as JPEG at lower quality until it fits a
 * size limit, and returns the decoded result.
 */
package com.mitetia.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {

	/**
	 * 按比例缩小路径下的图片，再压缩到kb千字节以内；不是图片时返回null
	 */
	public static Bitmap getimage(String srcPath, int kb) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片的宽高
		newOpts.inJustDecodeBounds = true;
		// The bounds-only pass returns no bitmap and just fills outWidth and outHeight. For a file
		// that cannot be decoded those stay negative, be stays 1, and the real decode returns
		// null.
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 以480*800为准计算缩放比
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			// The long side is compared against 480 by 800. 1920x1080 gives be = 4, and 1080x1920
			// gives 1920/800 = 2.4, truncated to 2. The decoder may round the sample size down to
			// a power of two.
			be = (int) (w / ww);
		} else if (w <= h && h > hh) {
			be = (int) (h / hh);
		}
		newOpts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null) {
			return null;
		}
		return compressImage(bitmap, kb);
	}

	/**
	 * 降低质量直到JPEG不超过kb千字节
	 */
	private static Bitmap compressImage(Bitmap image, int kb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Steps down by 10 from quality 100 while floor(size / 1024) is at least kb. The loop
		// stops at quality 10 even if the data is still too large, so kb of 0 or less always ends
		// at 10.
		while (baos.size() / 1024 >= kb && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// The result is decoded from the JPEG bytes, so it is a new bitmap without alpha. The
		// bitmap passed in is left as is.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}
}
