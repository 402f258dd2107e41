/*
 * Tests DateTimeUtils, RegexUtils and ResourceUtils: parsing and formatting dates both ways,
 * picking picture groups out of RTF, and reading files and classpath resources as text and as
 * bytes. classIn is shared with ServicerSessionTest: it defines IMProxyConfig again from its class
 * file in a URLClassLoader with no parent, so that class looks up resources only in the jars
 * given.
 */
package com.mitetia.omni.im.proxy.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitetia.omni.im.proxy.servicer.server.IMProxyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OmniUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dateTimeBothWays() throws Exception {
		Date date = DateTimeUtils.parseDateTime("2015-03-02 19:30:05");
		// GregorianCalendar months start at zero, so 2 is March, matching the 03 in the text.
		assertEquals(new GregorianCalendar(2015, 2, 2, 19, 30, 5).getTime(), date);
		assertEquals("2015-03-02 19:30:05", DateTimeUtils.formatDateTime(date));
	}

	@Test
	public void imagesFromRtf() {
		// Each picture group comes back whole, control words included, in order of appearance; the
		// text around it and the outer rtf group are dropped.
		assertEquals(Arrays.asList("{\\pict\\pngblip\\picw115 89504e47}", "{\\pict\\jpegblip ffd8}"),
				RegexUtils.getImgFromRtf("{\\rtf1 您好{\\pict\\pngblip\\picw115 89504e47}和{\\pict\\jpegblip ffd8}}"));
		// 图片数据跨行
		assertEquals(Arrays.asList("{\\pict\\pngblip\n8950\r\n4e47}"), RegexUtils.getImgFromRtf("{\\rtf1 {\\pict\\pngblip\n8950\r\n4e47}}"));
	}

	@Test
	public void fileContents() throws Exception {
		File file = folder.newFile();
		// The file is written as GBK bytes, so it reads back correctly only when the same charset
		// is named.
		Files.write(file.toPath(), "纳税人".getBytes("GBK"));
		assertEquals("纳税人", ResourceUtils.getFileContent(file.getPath(), "GBK"));
		String properties = ResourceUtils.getFileContentFromClassPath(getClass(), "/improxy-server.properties");
		// Depends on the improxy-server.properties on the test classpath setting port 15222.
		assertTrue(properties.contains("server.port=15222"));
		// The byte form decoded as UTF-8 must equal the text form.
		assertEquals(properties, new String(ResourceUtils.getFileFromClassPath(getClass(), "/improxy-server.properties"), "UTF-8"));
		// A missing resource gives null rather than an exception.
		assertNull(ResourceUtils.getFileContentFromClassPath(getClass(), "/none.properties"));
	}

	/** jar中压缩的资源：available()不是其大小，一次read也读不完 */
	@Test
	public void compressedResourceInJar() throws Exception {
		StringBuilder text = new StringBuilder();
		// Seed 1 makes the text the same on every run; lines of random hex are appended until it
		// reaches 300000 characters.
		Random r = new Random(1);
		while (text.length() < 300000) {
			text.append(Long.toHexString(r.nextLong())).append('\n');
		}
		File jar = folder.newFile("res.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// A JarEntry is deflated by default, so the resource is stored compressed.
			out.putNextEntry(new JarEntry("big.txt"));
			out.write(text.toString().getBytes("UTF-8"));
		}
		Class<?> c = classIn(jar.toURI().toURL());
		assertEquals(text.toString(), ResourceUtils.getFileContentFromClassPath(c, "/big.txt"));
		assertArrayEquals(text.toString().getBytes("UTF-8"), ResourceUtils.getFileFromClassPath(c, "/big.txt"));
	}

	/** 在只看得到给定jar的类加载器中定义的类（IMProxyConfig只依赖JDK），它的资源只从这些jar中找 */
	public static Class<?> classIn(URL... jars) throws Exception {
		// Paths.get on the resource URI works only while IMProxyConfig.class is a plain file
		// rather than an entry inside a jar.
		byte[] b = Files.readAllBytes(Paths.get(IMProxyConfig.class.getResource("IMProxyConfig.class").toURI()));
		// defineClass is protected, so an anonymous subclass calls it in a field initializer and
		// the new class is read from that field; the null parent leaves only bootstrap classes
		// visible.
		return new URLClassLoader(jars, null) {
			Class<?> c = defineClass(IMProxyConfig.class.getName(), b, 0, b.length);
		}.c;
	}
}
