/*
 * Every request takes a number from one counter that starts at the load-time clock, so the numbers
 * keep rising for as long as the process runs.
 */
package com.albeza.bpaybox.http;

import android.content.Context;

import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 发送请求：参数以表单 POST 到 BASE_URL + url，附带新的流水号 mbsSeqNo（同时存入 Session user，供应答核对）。
 */
public class Http extends AbstractHttp {
	private static final AtomicLong seqNo = new AtomicLong(System.currentTimeMillis());

	public static void send(String url, Map<String, String> params, Context ctx, boolean showDialog, Action action) {
		String mbsSeqNo = String.valueOf(seqNo.incrementAndGet());
		// The caller's map is changed in place.
		params.put("mbsSeqNo", mbsSeqNo);
		Session.getSession().getUser().add("mbsSeqNo", mbsSeqNo);
		if (showDialog) {
			CustomDialogView dialog = new CustomDialogView(ctx, true, true, "正在加载中...");
			dialog.show();
			// Handing the dialog to the action lets Action.onFinish close it after either success
			// or failure.
			action.setWaitDialog(dialog);
		}
		// Any url starting with "http", https included, is used as it is; "/mer/x.do" becomes
		// BASE_URL + "/mer/x.do".
		String fullUrl = url.startsWith("http") ? url : BASE_URL + url;
		Action.client.post(ctx, fullUrl, new RequestParams(params), action);
	}
}
