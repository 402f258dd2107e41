/*
 * Tests the update flow against the local AppServer. Opening HomeActivity with the per-run flag
 * cleared sends a version check; a server version of 1.1 leads to the notice, the download and the
 * installer intent. The After hook sets the server back to 1.0, so later tests see no update.
 */
package com.mitetia.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 软件更新：首页在本次运行中首次打开时检查，有新版本则提示、下载、打开安装界面
 */
public class UpdateManagerTest extends AppTestSupport {

	@After
	public void restoreVersion() {
		server.setNewestApkVersion("1.0");
	}

	@Test
	public void newerVersionNoticeDownloadsAndOpensInstaller() throws Exception {
		// Cleared so that this HomeActivity sends the version check.
		Constant.hasCheckApkUpdateCount = false;
		server.setNewestApkVersion("1.1");
		HomeActivity home = open(HomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.soft_update_title), ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
		// Pressing OK on the notice opens the download dialog and starts the download thread.
		notice.findViewById(R.id.ok).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.soft_download), ((TextView) download.findViewById(R.id.dialog_title)).getText().toString());
		// A one-slot array lets the lambda keep the intent it took from the queue.
		Intent[] install = { null };
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer intent points at the downloaded file, and the served package content
		// starts with "zqgs 1.1".
		assertTrue(new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8").startsWith("zqgs 1.1"));
		// The server sent a content length, so the last chunk sets progress to exactly 100.
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
	}

	@Test
	public void noNewerVersionShowsNothingAndChecksOncePerRun() throws Exception {
		Constant.hasCheckApkUpdateCount = false;
		open(HomeActivity.class);
		// The flag is set as soon as home opens, before the reply arrives.
		assertTrue(Constant.hasCheckApkUpdateCount);
		settle();
		// 服务器有了新版本，但本次运行已检查过
		server.setNewestApkVersion("1.1");
		open(HomeActivity.class);
		settle();
		// The second opening sends no check, so no dialog appears even though 1.1 is now offered.
		// The first reply, for 1.0, showed none either.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** 让检查请求有时间往返 */
	private static void settle() throws Exception {
		// Sleeps 20 ms and runs the looper 50 times, about one second, with no exit condition.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
