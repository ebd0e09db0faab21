/*
 * Shows a fixed web page in a WebView, with a loading dialog that stays up until the page
 * finishes. onCreate sets the layout, registers the activity with the activity manager and sets up
 * the title bar, then calls showContent. showContent finds the WebView, attaches a client whose
 * onPageFinished closes the dialog, and calls loadUrl. loadUrl starts the load and creates the
 * dialog that the client later dismisses.
 */
package com.albeza.bpaybox.film;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.home.yxb.R;

public class FilmAct extends BaseAct {

    private WebView mWebView;
    private CustomDialogView mDialog;
    /**
     * The page that showContent loads once, when the activity is created.
     */
    private String url = "http://m.maizuo.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_agreement_act);
        ActMgrs.getActManager().pushActivity(this);
        onViewToBackAndHome(this, R.string.mzw, false);
        showContent();
    }

    private void showContent() {
        mWebView = (WebView) findViewById(R.id.more_sub_agreement_wvew_content);
        if (mWebView == null)
            return;
        mWebView.setWebViewClient(new WebViewClient() { // 加载结束时隐藏对话框

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both checks are needed because a page can finish when no dialog exists yet or
                // after it was already dismissed.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            }

        });
        loadUrl(url);
    }

    /**
     * Each call replaces mDialog with a new dialog. If the layout has no WebView, nothing loads
     * and no dialog appears.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mDialog = new CustomDialogView(this, true, true, "正在加载中...");
            mDialog.show();
            mWebView.reload();
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

}
