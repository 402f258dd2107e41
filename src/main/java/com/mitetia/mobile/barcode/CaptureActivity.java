/*
 * Scans a barcode from the camera preview. Each preview frame is handed to a zxing
 * MultiFormatReader, and the first decoded result is stored in Constant.scaneValue; then a beep
 * plays and the activity finishes. The camera opens in onResume when the preview surface already
 * exists, or otherwise in surfaceCreated, and it is released in onPause. hasSurface carries the
 * surface state between these callbacks.
 */
package com.mitetia.mobile.barcode;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.zqgs.R;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 功能描述: 扫码界面，摄像头预览帧交由zxing识别，结果放入Constant.scaneValue后关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final Logger log = Logger.getLogger(CaptureActivity.class);

	private Camera camera;
	// 预览界面是否已创建
	private boolean hasSurface = false;
	private MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		// 取消扫码
		Button btnCancel = (Button) findViewById(R.id.btn_cancel_scan);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// If the surface survived a pause, the camera reopens at once. Otherwise the callback is
		// registered, and surfaceCreated opens the camera.
		if (hasSurface) {
			openCamera(holder);
		} else {
			// 等待预览界面创建后再打开摄像头
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before the activity pauses, so other apps can open it.
		closeCamera();
		super.onPause();
	}

	/**
	 * 打开摄像头并开始预览
	 */
	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			// 摄像头被占用或不可用时Camera.open抛出RuntimeException
			log.error("打开摄像头失败", e);
		}
	}

	/**
	 * 关闭摄像头
	 */
	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first, so no frame reaches onPreviewFrame while the preview
			// stops or after the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 识别预览帧（NV21格式）
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// In an NV21 frame the first width × height bytes are luminance. The source reads that
		// full area without cropping or mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// decode throws NotFoundException for any frame without a readable code, so each frame
			// is a separate attempt.
			Result result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Stops further frames from decoding again before finish takes effect.
			camera.setPreviewCallback(null);
			playBeep();
			Constant.scaneValue = result.getText();
			log.info("扫码结果: " + Constant.scaneValue);
			finish();
		} catch (NotFoundException e) {
			// 本帧未识别到条码，等待下一帧
		}
	}

	/**
	 * 识别成功提示音
	 */
	private void playBeep() {
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		// 无法播放时create返回null
		if (mediaPlayer != null) {
			// The player releases itself once the sound ends, so no reference to it needs to be
			// kept.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening a second camera.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated again.
		hasSurface = false;
	}
}
