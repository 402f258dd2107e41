/*
 * Parses the raw aux_configure resource into a ParseXmlConfigure handler through android.util.Xml.
 * It then checks that getSite returns the settings belonging to each site_encode. It runs under
 * the plain Robolectric runner, without the app test base.
 */
package com.mitetia.mobile.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Xml;

import com.mitetia.mobile.vo.AuxConfigureVo;
import com.mitetia.mobile.zqgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 首页标题所依赖的规则：ParseXmlConfigure 按 site_encode 从 aux_configure 取站点
 */
@RunWith(RobolectricTestRunner.class)
public class ParseXmlConfigureTest {

	@Test
	public void picksSiteBySiteEncode() throws Exception {
		ParseXmlConfigure xml = new ParseXmlConfigure();
		// Xml.parse pushes the whole document through the handler before returning, so getSite is
		// queried only after parsing is complete.
		Xml.parse(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.aux_configure),
				Xml.Encoding.UTF_8, xml);
		AuxConfigureVo zq = xml.getSite("zqgs");
		assertEquals("肇庆国税", zq.getAppName());
		assertEquals("1001", zq.getSwggCatId());
		// The configuration values come back as strings such as "true" and "false", not as
		// booleans.
		assertEquals("true", zq.getNeedBindNSR());
		AuxConfigureVo sz = xml.getSite("sz");
		assertEquals("深圳国税", sz.getAppName());
		assertEquals("2001", sz.getSwggCatId());
		assertEquals("false", sz.getNeedBindNSR());
		// 未知站点：空的配置
		assertNull(xml.getSite("xx").getAppName());
	}
}
