package com.mitetia.omni.im.proxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OmniUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dateTimeBothWays() throws Exception {
		Date date = DateTimeUtils.parseDateTime("2015-03-02 19:30:05");
		assertEquals(new GregorianCalendar(2015, 2, 2, 19, 30, 5).getTime(), date);
		assertEquals("2015-03-02 19:30:05", DateTimeUtils.formatDateTime(date));
	}

	@Test
	public void imagesFromRtf() {
		assertEquals(Arrays.asList("{\\pict\\pngblip\\picw115 89504e47}", "{\\pict\\jpegblip ffd8}"),
				RegexUtils.getImgFromRtf("{\\rtf1 您好{\\pict\\pngblip\\picw115 89504e47}和{\\pict\\jpegblip ffd8}}"));
	}

	@Test
	public void fileContents() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), "纳税人".getBytes("GBK"));
		assertEquals("纳税人", ResourceUtils.getFileContent(file.getPath(), "GBK"));
		String properties = ResourceUtils.getFileContentFromClassPath(getClass(), "/improxy-server.properties");
		assertTrue(properties.contains("server.port=15222"));
		assertEquals(properties, new String(ResourceUtils.getFileFromClassPath(getClass(), "/improxy-server.properties"), "UTF-8"));
		assertNull(ResourceUtils.getFileContentFromClassPath(getClass(), "/none.properties"));
	}
}
