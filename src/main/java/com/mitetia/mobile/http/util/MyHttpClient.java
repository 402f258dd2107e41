/*
 * Performs one blocking JSON POST per call. The request carries the cookies stored in the static
 * UserDetails.cookies, and Set-Cookie replies are merged back into that store. The reply body is
 * kept for getResponseContent. Because the store is static, the session cookie from one request is
 * sent with every later request from any instance.
 */
package com.mitetia.mobile.http.util;

import com.mitetia.mobile.vo.UserDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 同步HTTP请求，携带并保存会话cookie（UserDetails.cookies）
 */
public class MyHttpClient {

	/**
	 * Milliseconds, applied to both connect and read. The default is 30000 and the int constructor
	 * overrides it.
	 */
	private int timeout = 30000;

	/**
	 * Null until a post completes. If a post throws, the value from the previous post stays.
	 */
	private String responseContent;

	public MyHttpClient() {
	}

	public MyHttpClient(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * POST请求，body可为空
	 */
	public void post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		// An empty string means no stored cookies, and then no Cookie header is sent at all.
		String cookieHeader = getCookieHeader();
		if (cookieHeader.length() > 0) {
			conn.setRequestProperty("Cookie", cookieHeader);
		}
		// Opening the output stream starts the request. With a null body, a POST with an empty
		// body is sent.
		OutputStream os = conn.getOutputStream();
		if (body != null) {
			os.write(body.getBytes("UTF-8"));
		}
		os.close();
		// Cookies are saved before getInputStream, which throws on an error status, so a
		// Set-Cookie header on an error reply is still stored.
		saveCookies(conn);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		is.close();
		conn.disconnect();
		// Decoded as UTF-8 whatever charset the server declares.
		responseContent = out.toString("UTF-8");
	}

	public String getResponseContent() {
		return responseContent;
	}

	/**
	 * Both cookie methods lock the class, so concurrent requests never read the store while
	 * another request is rewriting it. Only the name and value are sent, with no domain or path
	 * matching. Cookies A=1 and B=2 give "A=1; B=2".
	 */
	private static synchronized String getCookieHeader() {
		StringBuilder sb = new StringBuilder();
		if (UserDetails.cookies != null) {
			for (Cookie c : UserDetails.cookies) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(c.getName()).append("=").append(c.getValue());
			}
		}
		return sb.toString();
	}

	/**
	 * 保存服务端设置的cookie，同名的替换
	 */
	private static synchronized void saveCookies(HttpURLConnection conn) {
		// The status line appears under a null key. "Set-Cookie".equalsIgnoreCase(null) is false,
		// so that line is skipped.
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				// One header value can hold several cookies. A malformed value makes
				// HttpCookie.parse throw, and the exception leaves post.
				for (HttpCookie hc : HttpCookie.parse(value)) {
					if (UserDetails.cookies == null) {
						UserDetails.cookies = new Vector<Cookie>();
					}
					// Any stored cookie with the same name is removed whatever its domain, so a
					// new JSESSIONID replaces the old one instead of sitting beside it.
					Iterator<Cookie> it = UserDetails.cookies.iterator();
					while (it.hasNext()) {
						if (it.next().getName().equals(hc.getName())) {
							it.remove();
						}
					}
					BasicClientCookie cookie = new BasicClientCookie(hc.getName(), hc.getValue());
					// With no Domain or Path attribute, the cookie falls back to the request host
					// and "/".
					cookie.setDomain(hc.getDomain() != null ? hc.getDomain() : conn.getURL().getHost());
					cookie.setPath(hc.getPath() != null ? hc.getPath() : "/");
					UserDetails.cookies.add(cookie);
				}
			}
		}
	}
}
