/*
 * Tests scanning from the page's script object to the result. JavaScriptObject.scan clears the
 * previous result and starts CaptureActivity. Frames are then fed through the shadow camera: a
 * blank frame leaves the activity open, and a frame with a drawn QR code finishes it, making the
 * code's text the scanned value. Other checks cover the cancel button and a Camera.open that
 * throws.
 */
package com.mitetia.mobile.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.javascript.JavaScriptObject;
import com.mitetia.mobile.zqgs.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * 扫码：app.scan打开扫码界面，摄像头前的二维码结束扫码，app.getScanedValue取得其文字
 */
public class CaptureActivityTest extends AppTestSupport {

	@Test
	public void qrCodeBeforeCameraEndsScanWithItsText() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		JavaScriptObject app = new JavaScriptObject(page, new Handler(), null);
		Constant.scaneValue = "上次结果";
		app.scan();
		// Starting a scan clears the previous result, so a stale value is never returned.
		assertEquals("", app.getScanedValue());
		Intent it = nextStarted();
		assertEquals(CaptureActivity.class.getName(), it.getComponent().getClassName());

		CaptureActivity a = open(CaptureActivity.class, it);
		// surfaceCreated is called directly so the activity opens its camera.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
		Camera cam = ReflectionHelpers.getField(a, "camera");
		// NV21 640x480 预览帧：先是一帧空白，再是一帧中间有二维码
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// White luminance and neutral chroma (128) make a blank frame with nothing to decode.
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		shadowOf(cam).invokePreviewCallback(frame);
		assertFalse(a.isFinishing());
		BitMatrix qr = new QRCodeWriter().encode("441200123456789", BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// Dark modules are written into the luminance plane at offsets 170 and 90,
					// which centers the 300 × 300 code: (640 - 300) / 2 = 170 and (480 - 300) / 2
					// = 90.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		shadowOf(cam).invokePreviewCallback(frame);
		assertTrue(a.isFinishing());
		assertEquals("441200123456789", app.getScanedValue());

		// 取消按钮关闭扫码界面
		CaptureActivity b = open(CaptureActivity.class);
		b.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(b.isFinishing());
	}

	/** 摄像头被别的应用占用时，扫码界面不崩溃，可取消 */
	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraDoesNotCrashScan() {
		CaptureActivity a = open(CaptureActivity.class);
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
		// Camera.open threw, so the field stays null and the activity keeps running.
		assertNull(ReflectionHelpers.getField(a, "camera"));
		a.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(a.isFinishing());
	}

	/** 已被占用的摄像头：打开时抛出RuntimeException */
	@Implements(Camera.class)
	public static class BusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}
}
