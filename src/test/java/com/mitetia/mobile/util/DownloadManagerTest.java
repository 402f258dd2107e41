/*
 * Stores 60000 random bytes on the server as a file through NfHttpConsole.addFlzl. It then adds
 * the file's stored URL to the shared Constant.list_url. DownloadManager is confirmed with ok and
 * must write the same bytes into a cache folder. Its progress dialog must close with the bar above
 * zero.
 */
package com.mitetia.mobile.util;

import static com.mitetia.mobile.user.ZiLiaoShangChanActivityTest.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ProgressBar;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.http.NfHttpConsole;
import com.mitetia.mobile.user.ZiLiaoShangChanActivityTest;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 下载资料：确定后把Constant.list_url中的文件存入给定的文件夹，进度条随之移动
 */
public class DownloadManagerTest extends AppTestSupport {

	@SuppressWarnings("unchecked")
	@Test
	public void okSavesStoredFileInFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A bare Activity is enough as the context for login, the console and DownloadManager.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ZiLiaoShangChanActivityTest.login(a);
		byte[] bytes = new byte[60000];
		new Random().nextBytes(bytes);
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("zl_dm", "0401");
		p.put("zl_mc", "居民身份证");
		p.put("flzlName", "sfz.jpg");
		// The file body travels as a Base64 string under "flzl", named by "flzlName"; that name
		// becomes the file name saved below.
		p.put("flzl", Base64.getEncoder().encodeToString(bytes));
		call(h -> new NfHttpConsole(a, h).addFlzl(p));
		// getFlzl for code 0401 lists the file just added; the first item's ZL_LJ is its download
		// URL.
		List<Map<String, Object>> items = (List<Map<String, Object>>) call(h -> new NfHttpConsole(a, h).getFlzl("0401")).get("items");
		Constant.list_url.add((String) items.get(0).get("ZL_LJ"));

		File dir = new File(a.getCacheDir(), "ziliao");
		new DownloadManager(a, 0, dir.getPath()).showCustomMessage("下载资料", "");
		// Clicking ok in the confirm dialog starts the download, and the progress dialog becomes
		// the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Dialog bar = ShadowDialog.getLatestDialog();
		// The download is over once the progress dialog is no longer showing.
		waitFor(() -> !bar.isShowing());
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "sfz.jpg").toPath()));
		// A progress above zero shows the bar moved during the 60000-byte transfer.
		assertTrue(((ProgressBar) bar.findViewById(R.id.update_progress)).getProgress() > 0);
	}
}
