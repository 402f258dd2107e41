package com.mitetia.mobile.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 取文件选择器返回的Uri（content://或file://）对应的文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			// The query returns null for a missing provider, and a provider without the _data
			// column makes getColumnIndexOrThrow throw. Any other scheme, or an empty cursor, ends
			// in null.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					if (cursor.moveToFirst()) {
						return cursor.getString(columnIndex);
					}
				} finally {
					// The cursor is closed even after the early return.
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}
}
