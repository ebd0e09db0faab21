/*
 * Scans a QR code, asks the server for the order it names, shows that order for confirmation and
 * pays it when the button is tapped. The camera follows both the activity and the preview surface.
 * It opens once the surface exists while the activity is resumed, and closes on pause or when the
 * surface is lost. Frames are decoded one at a time. The first decoded text is kept in code; it
 * stops scanning and is sent in both server calls.
 */
package com.google.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;

/**
 * 二维码支付：扫描订单二维码，确认后用账户余额支付
 */
public class CaptureActivity extends BaseAct implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

	/**
	 * Null whenever no camera is held; openCamera and closeCamera both rely on this.
	 */
	Camera camera;
	/**
	 * The preview size is read when the camera opens and gives the frame dimensions for decoding.
	 */
	private Camera.Size size;
	private SurfaceHolder holder;
	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume needs it because a surface that
	 * survived a pause does not report creation again.
	 */
	private boolean hasSurface;

	// 扫到的订单号及其名称、金额
	private String code, title, price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_scan);
		ActMgrs.getActManager().pushActivity(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	/** 打开相机预览，每次取一帧来解码 */
	private void openCamera() {
		// Once a code has been decoded, resuming does not restart scanning.
		if (camera != null || code != null) {
			return;
		}
		try {
			camera = Camera.open();
			size = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// The callback fires for a single frame and has to be re-armed for each new one.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Releases a camera that opened but failed later. If open itself threw, camera is
			// still null and this call does nothing.
			closeCamera();
			MyToast.showToast(this, "无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Callbacks are cleared and the preview stopped before release. camera is then nulled,
			// so a second call does nothing and openCamera can reopen.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// NV21：前 width*height 字节即亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		// The whole frame is searched, with no crop and no mirroring.
		try {
			code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code was found in this frame, so the next one is requested.
			cam.setOneShotPreviewCallback(this);
			return;
		}
		// The camera is freed before the network call, and the non-null code now blocks reopening.
		closeCamera();
		queryOrder();
	}

	/** 查询二维码对应的订单，显示确认界面 */
	private void queryOrder() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("code", code);
		// The same code value is sent to both qrcOrder and qrcPay.
		Http.send("/mer/qrc/qrcOrder.do", paramMap, this, true, new QrcAction() {
			@Override
			public void execute(AreaContext ctx) {
				if (!"true".equals(ctx.getOut().getHeader("succeed"))) {
					MyToast.showNetToast(CaptureActivity.this, ctx.getOut().getHeader("errMsg"), false);
					ActMgrs.getActManager().popActivity();
					return;
				}
				title = ctx.getOut().get("title");
				price = ctx.getOut().get("price");
				// The confirmation layout replaces the scanner view in this same activity. title
				// and price are kept for the result screen.
				setContentView(R.layout.qr_code_scan_buy_act);
				((TextView) findViewById(R.id.qrc_buy_txt_name)).setText("商品名称：" + title);
				((TextView) findViewById(R.id.qrc_buy_txt_price)).setText("交易金额：" + price);
				findViewById(R.id.qrc_btn_buy_sure).setOnClickListener(CaptureActivity.this);
			}
		});
	}

	/** 确认支付：从账户余额扣款 */
	@Override
	public void onClick(View v) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("code", code);
		Http.send("/mer/qrc/qrcPay.do", paramMap, this, true, new QrcAction() {
			@Override
			public void execute(AreaContext ctx) {
				if (!"true".equals(ctx.getOut().getHeader("succeed"))) {
					MyToast.showNetToast(CaptureActivity.this, ctx.getOut().getHeader("errMsg"), false);
					return;
				}
				String balance = ctx.getOut().get("bag");
				// The bag value returned by the server is stored in the session user and is also
				// passed to QrcResultAct.
				Session.getSession().getUser().set("bag", balance);
				mIntent = new Intent(CaptureActivity.this, QrcResultAct.class);
				mIntent.putExtra("titleK", title);
				mIntent.putExtra("priceK", price);
				mIntent.putExtra("balanceK", balance);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Shared handling for both requests. Exceptions are only printed. A transport failure runs the
	 * superclass handling and then shows the eCli5001 string.
	 */
	abstract class QrcAction extends Action {
		@Override
		public void errHandle(Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			MyToast.showToast(CaptureActivity.this, getString(R.string.eCli5001));
		}
	}
}
