/*
 * Converts between images, files and Base64 text. A bitmap is compressed to JPEG at quality 100
 * and encoded, a file's bytes are read whole and encoded, and a Base64 string is decoded back into
 * a bitmap.
 */
package com.mitetia.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图、文件与Base64字符串互转
 */
public class BitmapChange {

	/**
	 * 位图转为JPEG的Base64字符串
	 */
	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Base64.DEFAULT wraps the output into lines; stringToBitmap decodes with the same flag.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 文件内容转为Base64字符串；读不出时返回null
	 */
	public static String fileToString(String path) {
		try {
			InputStream is = new FileInputStream(path);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				// Reads 1 KB at a time until read returns -1. The stream is closed in the finally
				// block on success or error.
				while ((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64字符串转为位图
	 */
	public static Bitmap stringToBitmap(String string) {
		byte[] bytes = Base64.decode(string, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes do not form a supported image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
