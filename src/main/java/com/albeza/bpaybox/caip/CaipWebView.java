/*
 * Loads a URL handed over in the "caip_urls" extra into a JavaScript-enabled WebView and keeps a
 * loading dialog up until a page finishes, then reveals the scroll container. initView reads the
 * extra and calls showContent, which installs the WebViewClient before loadUrl shows the dialog
 * and starts loading. Any navigation to a URL containing "clientjump" also starts CaipChargeAct
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.albeza.bpaybox.caip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.home.yxb.R;

/**
 * 彩票网页
 */
public class CaipWebView extends BaseAct {
	private WebView mCaipWebView;
	private String mUrl = null;
	private ScrollView mScr;
	private CustomDialogView mCurDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caip_webview_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.phone_caip, true);
		initView();
	}

	/**
	 * 
	 * 初始化布局
	 */
	private void initView() {
		mCaipWebView = (WebView) findViewById(R.id.caip_web);
		mScr = (ScrollView) findViewById(R.id.caip_content_sc);
		// The starting intent must carry extras; otherwise getExtras() returns null and this line
		// throws.
		mUrl = getIntent().getExtras().getString("caip_urls");
		showContent();
	}

	/**
	 * 
	 * 显示内容
	 */
	private void showContent() {
		mCaipWebView.getSettings().setJavaScriptEnabled(true);
		if (mCaipWebView != null) {
			mCaipWebView.setWebViewClient(new WebViewClient() {
				// 加载完毕
				public void onPageFinished(WebView view, String url) {
					mScr.setVisibility(View.VISIBLE);
					if (mCurDialog != null && mCurDialog.isShowing()) {
						mCurDialog.dismiss();
					}
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.contains("clientjump")) {
						Intent intent = new Intent(CaipWebView.this,
								CaipChargeAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					// Returning the superclass result, false by default, lets the WebView load the
					// URL itself as well, including right after the clientjump launch.
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			loadUrl(mUrl);
		}
	}

	/**
	 * @param url
	 * 
	 *            加载url
	 */

	public void loadUrl(String url) {
		if (mCaipWebView != null) {
			// Kept in the field so onPageFinished can dismiss it; each loadUrl call replaces the
			// reference with a new dialog.
			mCurDialog = new CustomDialogView(this, true, true, "正在加载...");
			mCurDialog.show();
			mCaipWebView.loadUrl(url);
			mCaipWebView.reload();
		}

	}
}
