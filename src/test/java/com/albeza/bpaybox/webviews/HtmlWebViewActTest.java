/*
 * Tests the web-view entry points: a web page's order paid by card through the bpaybox JS
 * interface, and the lottery button handing off to an installed app. The payment runs from the JS
 * pay call through the confirm screen and the swipe screen to the finish screen. The order record
 * then shows the state the server set.
 */
package com.albeza.bpaybox.webviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.receive.debt.SwipAct;
import com.albeza.bpaybox.receive.debt.TradeFinishAct;

import org.junit.Test;

import platform.Purchases;
import platform.Rec;

public class HtmlWebViewActTest extends TestSupport {
	@Test
	public void webPageOrderPaidByCardThroughTheJsInterface() throws Exception {
		MainHomeAct home = login();
		click(home, R.id.main_btn_car);
		HtmlWebViewAct act = next(home, HtmlWebViewAct.class);
		assertEquals("交通违章", text(act, R.id.home_head_title));
		WebView web = act.findViewById(R.id.more_sub_agreement_wvew_content);
		// The loaded page URL ends with the logged-in merchant's number.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("merchantNo=M000001"));
		Rec order = Purchases.order(server, "13800000001", "交通违章", "88");
		HtmlWebViewAct.PayInterface js = (HtmlWebViewAct.PayInterface) shadowOf(web).getJavascriptInterface("bpaybox");
		// The "pos" method routes to card payment, where "fastPay" would open quick pay.
		js.pay("pos", order.get("orderNo"), "交通违章", "88.00", "http://127.0.0.1/notify");
		SwipAct swip = next(act, SwipAct.class);
		assertEquals("88.00元", text(swip, R.id.quickpayment_confirm_act_txt_amount));
		click(swip, R.id.swip_btn_confirm);
		SmallReceiveDebtAct small = next(swip, SmallReceiveDebtAct.class);
		// The reader is plugged only after the swipe screen has opened.
		plugReader(home);
		swipe(small, "6222021234567890128", "2812", "123456");
		click(small, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("交易类型:交通违章", text(next(small, TradeFinishAct.class), R.id.swip_trade_type));
		assertEquals("已支付", order.get("state"));
	}

	@Test
	public void lotteryButtonOpensTheInstalledLotteryApp() throws Exception {
		MainHomeAct home = login();
		PackageInfo hzc = new PackageInfo();
		hzc.packageName = "com.albeza.hzc";
		// Installing the package in the shadow package manager is what lets the button find the
		// app, and the started intent names its main activity.
		shadowOf(home.getPackageManager()).installPackage(hzc);
		click(home, R.id.main_btn_lottery);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("com.albeza.hzc.ui.MainActivity", started.getComponent().getClassName());
	}
}
