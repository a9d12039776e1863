/*
 * Scans a QR code from the camera preview and returns its text to the caller. surfaceCreated opens
 * the camera, points it at the preview surface, starts the preview and asks for one frame.
 * onPreviewFrame decodes that frame and either finishes with the result or asks for the next, so
 * only one callback is ever pending. surfaceDestroyed stops and releases the camera and clears the
 * field, which also ends the frame loop.
 */
package com.alvilix.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alvilix.activity.BaseActivity;
import com.alvilix.activity.R;
import com.alvilix.application.SysApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * 扫描电箱二维码：摄像头预览的每一帧（YUV）交给 zxing 解码，解出后以结果码 600、extra "code" 返回原文；
 * 设备号格式由调用方检查。解不出时等下一帧。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Set between surfaceCreated and surfaceDestroyed, null outside that window.
	 */
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scansview);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	public void backAction(View v) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the bytes passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			// Continuous focus is set only where the device lists it; otherwise the default mode
			// stays.
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.startPreview();
			// A one-shot callback delivers a single frame and then stops, so decoding never falls
			// behind the preview.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开摄像头！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** data 是 camera 预览尺寸的一帧 NV21 图像 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Prefers the camera passed in and falls back to the field; the size is read per frame so
		// the buffer is split with the camera's current dimensions.
		Camera.Size size = (camera != null ? camera : this.camera).getParameters().getPreviewSize();
		try {
			// Decodes the whole frame with no cropping; given width × height, the luminance source
			// reads only the first width × height bytes, the Y plane of NV21.
			String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			Intent intent = new Intent();
			intent.putExtra("code", code);
			setResult(600, intent);
			finish();
		} catch (Exception e) {
			// When no code is found, the next frame is requested, unless the surface is already
			// gone and the camera released.
			if (this.camera != null) {
				this.camera.setOneShotPreviewCallback(this);
			}
		}
	}
}
