// 替身：智能客服（Intelligent Omni）的XMPP客服服务器，在本机 127.0.0.1:15222 上以明文XMPP回答 omni:iq:servicer 客服会话；客服人员由调用方（或控制台）驱动
package com.mitetia.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 客服服务器替身：XMPP流（不提供TLS）、jabber:iq:auth 登录（只认本替身的账号）、花名册；
 * omni:iq:servicer：apply 申请（未知客服拒绝并说明原因，客服忙则排队、空闲时接受，否则接受），
 * message 转给客服（无会话时回 error），stop 结束会话并接待下一位，survey 记下评价。
 * 客服人员是人：receive/answer/image/transfer/stop 代替他们读消息、回答、发图片、转接与结束会话。
 */
public class OmniServer {

	public static final int PORT = 15222;
	private static final String DOMAIN = "127.0.0.1";
	private static final String XMLNS = "omni:iq:servicer";

	private final Map<String, String> accounts = new HashMap<String, String>();// 账号 -> 密码
	private final Map<String, Servicer> servicers = new HashMap<String, Servicer>();
	private final List<String> surveys = Collections.synchronizedList(new ArrayList<String>());// 客服:级别:评价
	private ServerSocket serverSocket;

	/** 一位客服人员 */
	private static class Servicer {
		String id, name, greeting;
		Client current;// 正在接待的客户
		LinkedList<Client> queue = new LinkedList<Client>();// 排队的客户
		BlockingQueue<String> inbox = new LinkedBlockingQueue<String>();// 收到的客户消息

		String jid() {
			return id + "@" + DOMAIN;
		}
	}

	public OmniServer() {
		accounts.put("customer01", "123456");
		accounts.put("customer02", "123456");
		addServicer("kefu01", "张三", "您好，我是张三，请问有什么可以帮您？");
		addServicer("kefu02", "李四", null);// 无问候语
	}

	private void addServicer(String id, String name, String greeting) {
		Servicer s = new Servicer();
		s.id = id;
		s.name = name;
		s.greeting = greeting;
		servicers.put(id, s);
	}

	/** 在 127.0.0.1:15222 上开始接受连接 */
	public void start() throws IOException {
		serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName(DOMAIN));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						new Thread(new Client(serverSocket.accept())).start();
					}
				} catch (IOException e) {
					// 已关闭
				}
			}
		}, "OmniServer");
		t.setDaemon(true);
		t.start();
		log("监听 " + DOMAIN + ":" + PORT);
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	/** 客服读下一条客户消息，超时返回null */
	public String receive(String servicer, long timeoutMillis) throws InterruptedException {
		return servicers.get(servicer).inbox.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/** 客服回答正在接待的客户 */
	public synchronized void answer(String servicer, String text) {
		Servicer s = servicers.get(servicer);
		Element m = chat(s);
		m.addElement("body").setText(text);
		s.current.push(m.getParent());
		log(s.name + " -> " + s.current.jid + ": " + text);
	}

	/** 客服给正在接待的客户发一张PNG图片：消息的 rtf 中是 {\pict\pngblip 十六进制数据} */
	public synchronized void image(String servicer, byte[] png) {
		Servicer s = servicers.get(servicer);
		Element m = chat(s);
		m.addElement("body");
		m.addElement("rtf").setText("{\\pict\\pngblip " + StringUtils.encodeHex(png) + "}");
		s.current.push(m.getParent());
		log(s.name + " -> " + s.current.jid + ": 图片 " + png.length + " 字节");
	}

	/** 客服发给客户的一条聊天消息（尚无正文） */
	private static Element chat(Servicer s) {
		Element m = packet("message").addElement("message");
		m.addAttribute("type", "chat");
		m.addAttribute("from", s.jid());
		return m;
	}

	/** 客服把正在接待的客户转给另一位（空闲的）客服，自己接待下一位 */
	public synchronized void transfer(String from, String to) {
		Servicer s = servicers.get(from), t = servicers.get(to);
		Client c = s.current;
		s.current = null;
		t.current = c;
		c.servicer = t;
		Element e = packet("transferConfirm").addElement("transferConfirm");
		e.addAttribute("from", s.jid());
		e.addAttribute("to", t.jid());
		e.addAttribute("toName", t.name);
		c.push(e.getParent());
		log(s.name + " 把 " + c.jid + " 转给 " + t.name);
		next(s);
	}

	/** 客服结束正在接待的会话 */
	public synchronized void stop(String servicer) {
		Client c = servicers.get(servicer).current;
		end(c);
		c.push(packet("stop"));
	}

	/** 收到的评价，每条为 客服:级别:评价内容 */
	public List<String> getSurveys() {
		return surveys;
	}

	private synchronized void omni(Client c, Element q) {
		String type = q.attributeValue("type");
		if ("apply".equals(type)) {
			Servicer s = servicers.get(q.attributeValue("servicer"));
			if (s == null) {
				Element r = packet("reject").addElement("reject");
				r.addAttribute("from", DOMAIN);
				r.setText("客服<" + q.attributeValue("servicer") + ">不存在");
				c.push(r.getParent());
				log("拒绝 " + c.jid + ": " + r.getText());
			} else if (s.current != null) {
				s.queue.add(c);
				c.servicer = s;
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				Element r = packet("queue").addElement("queue");
				r.addAttribute("startTime", now);
				r.addAttribute("currentTime", now);
				r.addAttribute("waits", String.valueOf(s.queue.size()));// 前面的客户数（含正在接待的）
				c.push(r.getParent());
				log(c.jid + " 排队等候 " + s.name + "，前面 " + s.queue.size() + " 位");
			} else {
				accept(s, c);
			}
		} else if ("message".equals(type)) {
			Element m = q.element("message");
			String text = m.element("rtf") != null ? m.elementText("rtf") : m.elementText("body");
			if (c.servicer == null || c.servicer.current != c) {
				Element r = packet("error").addElement("error");
				r.setText("当前没有进行中的会话，请先申请客服");
				c.push(r.getParent());
			} else {
				c.servicer.inbox.add(text);
				log(c.jid + " -> " + c.servicer.name + ": " + text);
			}
		} else if ("stop".equals(type)) {
			end(c);
			c.push(packet("stop"));
		} else if ("survey".equals(type)) {
			Element s = q.element("survey");
			String survey = q.attributeValue("servicer") + ":" + s.attributeValue("level") + ":" + s.getText();
			surveys.add(survey);
			log(c.jid + " 评价 " + survey);
		}
	}

	private void accept(Servicer s, Client c) {
		s.current = c;
		c.servicer = s;
		Element a = packet("accept").addElement("accept");
		a.addAttribute("from", s.jid());
		a.addAttribute("name", s.name);
		if (s.greeting != null) {
			a.addElement("servicer").setText(s.greeting);
		}
		c.push(a.getParent());
		log(s.name + " 接待 " + c.jid);
	}

	/** 客户离开会话或队列；客服空出则接待下一位 */
	private void end(Client c) {
		Servicer s = c.servicer;
		if (s == null) {
			return;
		}
		c.servicer = null;
		if (s.current == c) {
			s.current = null;
			log(s.name + " 与 " + c.jid + " 的会话结束");
			next(s);
		} else {
			s.queue.remove(c);
		}
	}

	private void next(Servicer s) {
		if (!s.queue.isEmpty()) {
			accept(s, s.queue.removeFirst());
		}
	}

	private static Element packet(String type) {
		Element q = DocumentHelper.createElement(QName.get("query", XMLNS));
		q.addAttribute("type", type);
		return q;
	}

	private static void log(String s) {
		System.out.println("[OmniServer] " + s);
	}

	/** 一个客户的XMPP连接 */
	private class Client implements Runnable {
		final Socket socket;
		Writer out;
		String jid, sessionId;
		Servicer servicer;

		Client(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				XmlPullParser p = new MXParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
					if (t == XmlPullParser.START_TAG && p.getDepth() == 1) {
						send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
								+ UUID.randomUUID() + "' from='" + DOMAIN + "' version='1.0'>"
								+ "<stream:features><auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
					} else if (t == XmlPullParser.START_TAG) {
						stanza(read(p));
					}
				}
				send("</stream:stream>");
			} catch (Exception e) {
				// 连接断开
			} finally {
				synchronized (OmniServer.this) {
					end(this);
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		/** 读入一整个节 */
		private Element read(XmlPullParser p) throws Exception {
			Element e = DocumentHelper.createElement(QName.get(p.getName(), p.getNamespace()));
			for (int i = 0; i < p.getAttributeCount(); i++) {
				e.addAttribute(p.getAttributeName(i), p.getAttributeValue(i));
			}
			for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
				if (t == XmlPullParser.START_TAG) {
					e.add(read(p));
				} else if (t == XmlPullParser.TEXT) {
					e.addText(p.getText());
				}
			}
			return e;
		}

		private void stanza(Element iq) throws IOException {
			Element q = iq.element("query");
			// An iq of type get or set that carries no query child is also dropped without any
			// reply, whereas an XMPP server under RFC 6120 must answer every get or set iq with a
			// result or an error.
			if (!"iq".equals(iq.getName()) || q == null) {
				return;// 出席等无须回答
			}
			String id = iq.attributeValue("id"), type = iq.attributeValue("type");
			// An iq query in any namespace other than the three handled below gets no reply at all
			// in this stub, unlike an XMPP server, which answers an unsupported get or set with an
			// error such as service-unavailable.
			if ("jabber:iq:auth".equals(q.getNamespaceURI())) {
				String user = q.elementText("username"), password = q.elementText("password");
				Element r = DocumentHelper.createElement(QName.get("query", "jabber:iq:auth"));
				if ("get".equals(type)) {
					r.addElement("username").setText(user);
					r.addElement("password");
					r.addElement("resource");
					send(iq("result", id, r));
				} else if (password != null && password.equals(accounts.get(user))) {
					jid = user + "@" + DOMAIN + "/" + q.elementText("resource");
					send(iq("result", id, null));
					log(jid + " 登录");
				} else {
					Element e = DocumentHelper.createElement("error");
					e.addAttribute("code", "401");
					e.addAttribute("type", "auth");
					e.add(DocumentHelper.createElement(QName.get("not-authorized", "urn:ietf:params:xml:ns:xmpp-stanzas")));
					send(iq("error", id, e));
					log(user + " 登录被拒绝");
				}
			} else if ("jabber:iq:roster".equals(q.getNamespaceURI())) {
				// The roster reply is always an empty query in this stub. An XMPP server under RFC
				// 6121 returns the contacts stored for the logged-in account.
				send(iq("result", id, DocumentHelper.createElement(QName.get("query", "jabber:iq:roster"))));
			} else if (XMLNS.equals(q.getNamespaceURI())) {
				sessionId = id;// 客户的每个客服包都以会话ID为包ID
				omni(this, q);
			}
		}

		private String iq(String type, String id, Element child) {
			Element iq = DocumentHelper.createElement("iq");
			iq.addAttribute("type", type);
			iq.addAttribute("id", id);
			iq.addAttribute("from", DOMAIN);
			iq.addAttribute("to", jid);
			if (child != null) {
				iq.add(child);
			}
			return iq.asXML();
		}

		/** 向客户推送一个客服包 */
		void push(Element query) {
			try {
				send(iq("set", sessionId, query));
			} catch (IOException e) {
				// 客户已断开
			}
		}

		private synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}
	}

	/** 单独运行：控制台上代替客服人员，命令 answer 客服 内容 / image 客服 PNG文件 / transfer 客服 客服 / stop 客服 */
	public static void main(String[] args) throws Exception {
		OmniServer server = new OmniServer();
		server.start();
		log("账号 customer01、customer02（密码 123456），客服 kefu01（张三）、kefu02（李四）");
		log("命令: answer kefu01 内容 | image kefu01 图片.png | transfer kefu01 kefu02 | stop kefu01");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+", 3);
			try {
				if ("answer".equals(w[0])) {
					server.answer(w[1], w[2]);
				} else if ("image".equals(w[0])) {
					server.image(w[1], Files.readAllBytes(Paths.get(w[2])));
				} else if ("transfer".equals(w[0])) {
					server.transfer(w[1], w[2]);
				} else if ("stop".equals(w[0])) {
					server.stop(w[1]);
				}
			} catch (Exception e) {
				log("无法执行: " + line + "（" + e + "）");
			}
		}
		Thread.currentThread().join();
	}
}
