package tw.com.peldetra.movibon;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QRCode 掃描: 解讀相機預覽畫面, 讀到網址時以 PageWebView (QRCODE) 開啟
 */
public class PageQRCode extends PageBaseHaveTitle implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceholder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_qrcode, -1, 0, 0, getString(R.string.str_activities_title_2));
		SurfaceView preview_view = (SurfaceView) view_base.findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceholder = holder;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceholder = null;
		stopCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the surface may still exist without a new surfaceCreated call, so the
		// camera is restarted here; the first start comes from surfaceCreated.
		if (surfaceholder != null) startCamera();
	}

	@Override
	protected void onPause() {
		// Released before super.onPause so the camera is free while this page is in the
		// background.
		stopCamera();
		super.onPause();
	}

	private void startCamera() {
		// surfaceCreated and onResume can both call this, so a second call leaves the open camera
		// alone.
		if (camera != null) return;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceholder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// If opening or starting the preview fails, any opened camera is released and the
			// preview stays blank.
			stopCamera();
		}
	}

	private void stopCamera() {
		if (camera == null) return;
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	/** 每一張預覽畫面 (NV21) 以 ZXing 解讀, 讀到網址就開啟網頁 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String str_text;
		try {
			// The luminance source covers the whole frame, uncropped and not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			str_text = result.getText();
		} catch (Exception e) {
			// Frames without a readable code throw; the next frame simply tries again.
			return;
		}
		// Codes that are not web links are ignored, and scanning goes on.
		if (!str_text.startsWith("http://") && !str_text.startsWith("https://")) return;

		// Stopping first removes the preview callback, so later frames cannot open a second page.
		stopCamera();
		Intent intent = new Intent(this, PageWebView.class);
		Bundle bundle = new Bundle();
		bundle.putInt(PageWebView.PageWebViewParams.VIEW_TYPE, PageWebView.PageWebViewParams.QRCODE);
		bundle.putString(PageWebView.PageWebViewParams.URL, str_text);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
