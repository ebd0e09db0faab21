/*
 * Runs the QR payment flow end to end against the test server. scan() opens the scanner from home
 * and fires the preview surface's callbacks by hand. It then feeds the camera a blank frame and a
 * frame drawn from a real QR encoding of the code, and waits for the order's confirm view. The
 * tests confirm or refuse the payment and check texts, finishing activities, toasts and the
 * merchant's bag, read straight from the server's store. Both tests start from a bag of 1000.00:
 * 970.10 + 29.90 in the first, unchanged in the second.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.util.Arrays;

public class CaptureActivityTest extends TestSupport {
	/** Opens the scanner from home, shows the camera a blank frame, then one with the code; ends on the confirm view. */
	private static CaptureActivity scan(MainHomeAct home, String code) throws Exception {
		click(home, R.id.main_btn_qrcode);
		CaptureActivity scan = next(home, CaptureActivity.class);
		SurfaceView view = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Robolectric creates no real surface, so the registered callbacks are called directly;
		// scan.camera is read only after this.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		Camera camera = scan.camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Sized as a YUV 4:2:0 frame, luma width*height plus half that again for chroma; a 640x480
		// preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// An all-white frame holds no code, so the camera must still be open afterwards.
		Arrays.fill(frame, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(shadowOf(camera).isReleased());
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		// Only the luma plane is overwritten; byte i is column i % width, row i / width, so with
		// width 640, i = 641 is (1,1), black (0) where the matrix bit is set.
		for (int i = 0; i < size.width * size.height; i++) {
			frame[i] = (byte) (matrix.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The camera being released shows that the second frame was decoded.
		assertTrue(shadowOf(camera).isReleased());
		waitUntil(() -> scan.findViewById(R.id.qrc_buy_txt_name) != null);
		return scan;
	}

	/**
	 * Reads the balance of merchant 13800000001 from the server's store, not from the app's
	 * screens.
	 */
	private String bag() {
		return server.store().find("merchant", "mobile", "13800000001").get("bag");
	}

	@Test
	public void scannedOrderIsPaidFromBalance() throws Exception {
		MainHomeAct home = login();
		CaptureActivity scan = scan(home, "QR20140001");
		assertEquals("商品名称：矿泉水一箱", text(scan, R.id.qrc_buy_txt_name));
		assertEquals("交易金额：29.90", text(scan, R.id.qrc_buy_txt_price));
		click(scan, R.id.qrc_btn_buy_sure);
		QrcResultAct result = next(scan, QrcResultAct.class);
		// 1000.00 − 29.90 = 970.10.
		assertEquals("970.10", bag());
		assertEquals("商品名称：矿泉水一箱", text(result, R.id.qrc_result_txt_name));
		assertEquals("交易金额：29.90", text(result, R.id.qrc_result_txt_price));
		assertEquals("账户余额：970.10", text(result, R.id.qrc_result_txt_balance));
		click(result, R.id.qrc_success_sure);
		// Confirming the result closes both the result and the scanner, leaving home open.
		assertTrue(scan.isFinishing() && result.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void payRefusedWhenBalanceShortOrAlreadyPaid() throws Exception {
		MainHomeAct home = login();
		// Each pair is an order code and the toast expected when its payment is confirmed.
		for (String[] c : new String[][] { { "QR20140002", "账户余额不足" }, { "QR20140003", "订单已支付" } }) {
			CaptureActivity scan = scan(home, c[0]);
			click(scan, R.id.qrc_btn_buy_sure);
			waitUntil(() -> c[1].equals(toast()));
			assertNull(shadowOf(scan).getNextStartedActivity());
		}
		// Neither refused order changed the bag.
		assertEquals("1000.00", bag());
	}
}
