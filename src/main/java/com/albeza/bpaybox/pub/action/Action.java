/*
 * Base callback for every request on the shared client. The async-http library calls onSuccess
 * with the body text, onFailure on network errors, and onFinish after either one. onSuccess builds
 * an AreaContext with parse, which subclasses in this package may override, and then calls
 * execute. Both steps report exceptions to errHandle, so a malformed reply never reaches execute.
 */
package com.albeza.bpaybox.pub.action;

import android.content.Context;

import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.pub.map.OutMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求回调：应答解析成 AreaContext 交给 execute；解析或 execute 中的异常以及网络失败交给 errHandle。
 */
public abstract class Action extends AsyncHttpResponseHandler {
	public static AsyncHttpClient client = newClient();

	/** 每个请求用自己的 HttpContext：共用一个时，并发请求会读到别的请求已释放的连接而失败 */
	public static AsyncHttpClient newClient() {
		return new AsyncHttpClient() {
			@Override
			protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
				// The new context reads attributes through to the shared one but keeps its own
				// writes.
				super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
	}

	/** 请求等待框，请求结束时关闭 */
	private CustomDialogView waitDialog;

	public void setWaitDialog(CustomDialogView waitDialog) {
		this.waitDialog = waitDialog;
	}

	public abstract void execute(AreaContext ctx);

	public abstract void errHandle(Exception e);

	AreaContext parse(String content) throws JSONException {
		return new AreaContext(new OutMap(new JSONObject(content)), null);
	}

	@Override
	public void onSuccess(String content) {
		AreaContext ctx;
		try {
			// A parse failure returns before execute, so execute always receives a built context.
			ctx = parse(content);
		} catch (Exception e) {
			errHandle(e);
			return;
		}
		try {
			execute(ctx);
		} catch (Exception e) {
			errHandle(e);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Throwables that are not Exceptions, such as Errors, are wrapped so that errHandle always
		// gets one type.
		errHandle(error instanceof Exception ? (Exception) error : new Exception(error));
	}

	@Override
	public void onFinish() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
}
