// 替身：税务局的预约服务平台（bsyy_server_addr，*.mvc）与移动应用服务器（nf_server_addr，*.do），在本机 127.0.0.1 上用内存保存用户、会话、资料与提醒
package com.mitetia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 应用服务器替身：*.mvc 回答 {"flag","msg"}，*.do 回答 {"head":{"operateFlag","operateDesc"},"data"}，
 * 会话为登录时设置的 cookie JSESSIONID；/stub/addReminder 代替税务局工作人员发送提醒
 */
public class AppServer implements HttpHandler {

	private static final String SID = "JSESSIONID";
	// 资料小类表 {CLBM, CLMC}，小类编码以大类代码开头
	private static final String[][] KINDS = { { "0101", "营业执照" }, { "0102", "税务登记证" },
			{ "0201", "网店经营截图" }, { "0202", "平台交易记录" }, { "0301", "店面照片" }, { "0302", "店面租赁合同" },
			{ "0401", "居民身份证" }, { "0402", "户口簿" }, { "9901", "其他证明" }, { "9902", "其他资料" } };

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final String base;
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();// 登录名 -> 用户
	private final Map<String, String> sessions = new HashMap<String, String>();// 会话 -> userId
	private final List<Zl> files = new ArrayList<Zl>();// 已上传资料
	private final List<String[]> reminders = new ArrayList<String[]>();// {userId, txid, bt, zw}
	private int seq = 1000;
	private String newestApkVersion = "1.0";

	/** 一份资料 */
	private static class Zl {
		String id, userId, dm, mc, sm, name;
		byte[] bytes;
	}

	private AppServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	public static AppServer start(int port) {
		try {
			AppServer s = new AppServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException("应用服务器替身启动失败", e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		AppServer s = start(18080);
		if (args.length == 2 && "--apk-version".equals(args[0]))
			s.setNewestApkVersion(args[1]);
		System.out.println("应用服务器替身已启动: http://127.0.0.1:18080 (最新版本 " + s.newestApkVersion + ")");
	}

	/** 代替税务局工作人员给用户发一条提醒 */
	public synchronized void addReminder(String userId, String bt, String zw) {
		reminders.add(new String[] { userId, String.valueOf(++seq), bt, zw });
	}

	public synchronized void setNewestApkVersion(String versionNo) {
		newestApkVersion = versionNo;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/appserver/apk/zqgs.apk")) {
			StringBuilder apk = new StringBuilder();
			for (int i = 0; i < 1000; i++)
				apk.append("zqgs ").append(newestApkVersion).append(" 安装包占位\n");
			send(ex, 200, "application/vnd.android.package-archive", apk.toString().getBytes("UTF-8"));
			return;
		}
		if (path.startsWith("/appserver/files/")) {
			String id = path.split("/")[3];
			for (Zl z : files)
				if (z.id.equals(id)) {
					send(ex, 200, "application/octet-stream", z.bytes);
					return;
				}
			send(ex, 404, "text/plain", "无此文件".getBytes("UTF-8"));
			return;
		}
		Map<String, Object> p = params(ex);
		String sid = cookie(ex);
		String userId = sid == null ? null : sessions.get(sid);
		Map<String, Object> ret;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		Map<String, String> u = users.get(s(p, "loginName"));
		switch (path) {
		case "/appserver/new/main/register.mvc":
			if (u != null) {
				ret = mvc("error", "用户名已存在");
				break;
			}
			u = new HashMap<String, String>();
			u.put("userId", String.valueOf(++seq));
			for (String k : new String[] { "loginName", "password", "userLxdh", "userDzyj" })
				u.put(k, s(p, k));
			users.put(u.get("loginName"), u);
			ret = mvc("ok", "注册成功");
			break;
		case "/appserver/new/main/login.mvc":
			if (u == null || !u.get("password").equals(s(p, "password"))) {
				ret = mvc("error", "用户名或密码错误");
				break;
			}
			ret = mvc("ok", "登录成功");
			for (String k : new String[] { "userId", "loginName", "userName", "userLxdh", "userDzyj", "bz", "nsrsbh", "frdb" })
				data.put(k, u.get(k));
			ret.put("userDetail", data);
			login(ex, u.get("userId"));
			break;
		case "/appserver/new/main/resetpassword.mvc":
			String np = s(p, "newpassword");
			if (u == null || !Objects.equals(u.get("userDzyj"), s(p, "userDzyj")) || !Objects.equals(u.get("userLxdh"), s(p, "userLxdh")))
				ret = mvc("error", "用户名、手机号或邮箱不匹配");
			else if (np == null)
				ret = mvc("ok", "身份验证成功，请设置新密码");
			else if (!np.equals(s(p, "confirmpassword")))
				ret = mvc("error", "两次输入的密码不一致");
			else {
				u.put("password", np);
				ret = mvc("ok", "密码重置成功");
			}
			break;
		case "/appserver/new/main/updateUser.mvc":
			u = byId(s(p, "userId"));
			if (u == null) {
				ret = mvc("error", "用户不存在");
				break;
			}
			for (String k : new String[] { "userLxdh", "userDzyj" }) {
				u.put(k, s(p, k));
				data.put(k, u.get(k));
			}
			ret = mvc("ok", "修改成功");
			ret.put("data", data);
			break;
		case "/appserver/system/login.do":
			u = byId(s(p, "token"));
			if (u != null) {
				login(ex, u.get("userId"));
				data.put("userId", u.get("userId"));
				data.put("loginName", u.get("loginName"));
			}
			ret = head(u != null, u != null ? "" : "用户不存在", data);
			break;
		case "/appserver/system/checkApkVersion.do":
			data.put("hasNewVersion", newer(newestApkVersion, s(p, "versionNo")));
			data.put("versionNo", newestApkVersion);
			data.put("apkUrl", base + "/appserver/apk/zqgs.apk");
			ret = head(true, "", data);
			break;
		case "/appserver/system/keepSession.do":
			ret = head(userId != null, userId != null ? "" : "会话已超时", data);
			break;
		case "/appserver/biz/listFlzlDm.do":
			List<Map<String, Object>> kinds = new ArrayList<Map<String, Object>>();
			for (String[] k : KINDS)
				if (k[0].startsWith(s(p, "lb_dm"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("CLBM", k[0]);
					item.put("CLMC", k[1]);
					kinds.add(item);
				}
			data.put("items", kinds);
			ret = head(true, "", data);
			break;
		case "/appserver/biz/addFlzl.do":
		case "/appserver/biz/getFlzl.do":
		case "/appserver/biz/listFlzl.do":
		case "/appserver/biz/deleteFlzl.do":
		case "/appserver/txfw/getMyNewTxfw.do":
			ret = userId == null ? head(false, "请先登录", data) : biz(path, p, userId, data);
			break;
		case "/stub/addReminder":
			addReminder(s(p, "userId"), s(p, "bt"), s(p, "zw"));
			ret = head(true, "", data);
			break;
		default:
			send(ex, 404, "text/plain", "无此地址".getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(ret));
	}

	/** 需登录的资料与提醒接口 */
	private Map<String, Object> biz(String path, Map<String, Object> p, String userId, Map<String, Object> data) throws IOException {
		if (path.endsWith("addFlzl.do")) {
			if (p.get("flzl") == null) {
				return head(false, "文件内容为空", data);
			}
			Zl z = new Zl();
			z.id = String.valueOf(++seq);
			z.userId = userId;
			z.dm = s(p, "zl_dm");
			z.mc = s(p, "zl_mc");
			z.sm = s(p, "zl_sm");
			z.name = s(p, "flzlName");
			z.bytes = Base64.getMimeDecoder().decode(s(p, "flzl"));
			files.add(z);
			return head(true, "上传成功", data);
		}
		if (path.endsWith("deleteFlzl.do")) {
			List<String> ids = Arrays.asList(s(p, "zlIds").split(","));
			files.removeIf(z -> z.userId.equals(userId) && ids.contains(z.id));
			return head(true, "删除成功", data);
		}
		if (path.endsWith("getMyNewTxfw.do")) {
			for (int i = reminders.size() - 1; i >= 0; i--) {
				String[] r = reminders.get(i);
				if (r[0].equals(userId) && (p.get("txid") == null || r[1].equals(s(p, "txid")))) {
					data.put("txid", r[1]);
					data.put("bt", r[2]);
					data.put("zw", r[3]);
					return head(true, "", data);
				}
			}
			return head(false, "暂无新提醒", data);
		}
		// getFlzl.do 按小类 zl_dm，listFlzl.do 按大类 lb_dm
		boolean byKind = path.endsWith("getFlzl.do");
		String dm = s(p, byKind ? "zl_dm" : "lb_dm");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Zl z : files)
			if (z.userId.equals(userId) && (byKind ? z.dm.equals(dm) : z.dm.startsWith(dm))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("ZL_ID", z.id);
				item.put("ZL_DM", z.dm);
				item.put("ZL_MC", z.mc);
				item.put("ZL_LJ", base + "/appserver/files/" + z.id + "/" + URLEncoder.encode(z.name, "UTF-8"));
				items.add(item);
			}
		data.put("items", items);
		return head(true, "", data);
	}

	/** 新会话登录为该用户 */
	private void login(HttpExchange ex, String userId) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, userId);
		ex.getResponseHeaders().add("Set-Cookie", SID + "=" + sid + "; Path=/");
	}

	private Map<String, String> byId(String userId) {
		for (Map<String, String> u : users.values())
			if (u.get("userId").equals(userId))
				return u;
		return null;
	}

	/** 版本 a 是否比 b 新 */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? Integer.parseInt(x[i]) : 0, n = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (m != n)
				return m > n;
		}
		return false;
	}

	/** JSON 请求体与 URL 查询参数 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new HashMap<String, Object>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		String body = buf.toString("UTF-8").trim();
		if (body.startsWith("{"))
			p.putAll(mapper.readValue(body, Map.class));
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return p;
	}

	private static String cookie(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs != null)
			for (String h : hs)
				for (String c : h.split(";"))
					if (c.trim().startsWith(SID + "="))
						return c.trim().substring(SID.length() + 1);
		return null;
	}

	private static String s(Map<String, Object> p, String k) {
		Object v = p.get(k);
		return v == null ? null : String.valueOf(v);
	}

	private static Map<String, Object> mvc(String flag, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("flag", flag);
		r.put("msg", msg);
		return r;
	}

	private static Map<String, Object> head(boolean ok, String desc, Map<String, Object> data) {
		Map<String, Object> h = new LinkedHashMap<String, Object>();
		h.put("operateFlag", ok);
		h.put("operateDesc", desc);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("head", h);
		r.put("data", data);
		return r;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
