/*
 * Joins the map's entries, in the map's own iteration order, into one URL-encoded query-style
 * string.
 */
package com.mitetia.mobile.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Map转为字符串，供页面拆分：key=value以&连接，键值经URL编码，空值只写key
 */
public class MapToString {

	public static String transMapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// URLEncoder encodes spaces as '+'. {"a b": "x&y"} gives "a+b=x%26y", and a null
				// value gives just "k".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				if (entry.getValue() != null) {
					sb.append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this wrap does not happen in practice.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
