/*
 * Uploads a signature bitmap. UpLoad writes it as a PNG named after the order id into the app
 * cache directory, then posts that file and the order id to /mer/uploadSign.do on the shared
 * client. The reply body is ignored, and failures are only printed.
 */
package com.albeza.bpaybox.electronic.signature;

import android.app.Activity;
import android.graphics.Bitmap;

import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 签名图片上传：PNG 写入缓存目录，连同订单号以 multipart 上送 */
public class ElectronicHttp {
	public static void UpLoad(Activity act, Bitmap bitmap, String orderId) throws FileNotFoundException {
		File file = new File(act.getCacheDir(), "sign" + orderId + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("signature", file);
		// This goes straight to Action.client, so no mbsSeqNo is added and no wait dialog is
		// shown.
		Action.client.post(act, AbstractHttp.BASE_URL + "/mer/uploadSign.do", params, new Action() {
			@Override
			public void execute(AreaContext ctx) {
			}

			@Override
			public void errHandle(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
