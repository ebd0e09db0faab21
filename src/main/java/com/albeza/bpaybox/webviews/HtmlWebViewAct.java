/*
 * Shows a web page and lets that page start a payment. onCreate reads the title, URL and allowed
 * pay methods from the intent. The bridge checks each requested method against that list. A pos
 * payment passes the order to SwipAct through the session's act map. A fastPay payment passes
 * amount and order number to QuickPaymentAct as extras.
 */
package com.albeza.bpaybox.webviews;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.QuickPaymentAct;
import com.albeza.bpaybox.receive.debt.SwipAct;

import java.util.Arrays;

/**
 * 网页服务（交通违章、手机彩票等）：extras functionName、functionUrl、functionPayMethod（如 "pos,fastPay"）。
 * 网页通过 JS 接口 bpaybox.pay(...) 让应用支付订单。
 */
public class HtmlWebViewAct extends BaseAct {
	private WebView mWebView;
	private String mPayMethods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewStrToBackAndHome(this, getIntent().getStringExtra("functionName"), false);
		mPayMethods = getIntent().getStringExtra("functionPayMethod");
		mWebView = (WebView) findViewById(R.id.more_sub_agreement_wvew_content);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		// The bridge is registered before loadUrl, so the loaded page can reach it under the name
		// bpaybox.
		mWebView.addJavascriptInterface(new PayInterface(), "bpaybox");
		mWebView.loadUrl(getIntent().getStringExtra("functionUrl"));
	}

	/** 网页调用的支付接口 */
	public class PayInterface {
		/** payMethod "pos" 刷卡支付订单，"fastPay" 快捷支付；amount 单位元 */
		@JavascriptInterface
		public void pay(final String payMethod, final String orderNo, final String transType, final String amount, final String mczUrl) {
			// Bridge calls arrive off the UI thread, so the checks and the screen start are posted
			// to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Entries are matched exactly, with no trimming, so "pos, fastPay" would
					// reject fastPay. A null payMethod also fails here, before equals is called. A
					// method that is listed but is neither pos nor fastPay does nothing.
					if (mPayMethods == null || !Arrays.asList(mPayMethods.split(",")).contains(payMethod)) {
						MyToast.showToast(HtmlWebViewAct.this, "不支持该支付方式");
					} else if (payMethod.equals("pos")) {
						Session.getSession().getAct().set("orderNo", orderNo);
						Session.getSession().getAct().set("transType", transType);
						Session.getSession().getAct().set("transAmount", amount);
						Session.getSession().getAct().set("mczUrl", mczUrl);
						startActivity(new Intent(HtmlWebViewAct.this, SwipAct.class));
					} else if (payMethod.equals("fastPay")) {
						Intent intent = new Intent(HtmlWebViewAct.this, QuickPaymentAct.class);
						intent.putExtra("amountK", amount);
						intent.putExtra("orderNoK", orderNo);
						startActivity(intent);
					}
				}
			});
		}
	}
}
