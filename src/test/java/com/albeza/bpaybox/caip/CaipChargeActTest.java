/*
 * Drives the lottery top-up screen against the local test server. It checks the balances shown on
 * open and a charge that first fails on an unreachable address. It then checks that the charge
 * goes through a confirm screen and a card swipe, and that the lottery web page's client jump link
 * leads back to the top-up screen. Each test logs in first, since the balances and the credited
 * account belong to the logged-in merchant.
 */
package com.albeza.bpaybox.caip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.receive.debt.SwipTradeFinishAct;

import org.junit.Test;

public class CaipChargeActTest extends TestSupport {
	private CaipChargeAct open() throws Exception {
		CaipChargeAct caip = start(CaipChargeAct.class);
		// Returns only once caip_layout is visible, so the caller never reads the balance fields
		// before the screen has shown them.
		waitUntil(() -> caip.findViewById(R.id.caip_layout).getVisibility() == View.VISIBLE);
		return caip;
	}

	@Test
	public void balancesShownAndOrderPaidByCardCreditsTheAccount() throws Exception {
		MainHomeAct home = login();
		CaipChargeAct caip = open();
		assertEquals("13800000001，欢迎回来！", text(caip, R.id.caip_user_name));
		assertEquals("20.00 5.00 2.00", text(caip, R.id.caip_user_balance_rmb) + " " + text(caip, R.id.caip_price_balance_rmb) + " "
				+ text(caip, R.id.caip_security_balance_rmb));
		type(caip, R.id.caip_price, "30");
		// the order can't be sent: the user is told
		String base = AbstractHttp.BASE_URL;
		// Every request reads this one static field, so a path the server doesn't serve makes the
		// charge fail; it must be put back before the next click or that click fails too.
		AbstractHttp.BASE_URL = base + "/gone";
		click(caip, R.id.caip_charge);
		waitUntil(() -> "网络连接失败，请稍后重试".equals(toast()));
		AbstractHttp.BASE_URL = base;
		click(caip, R.id.caip_charge);
		CaipChargeComAct confirm = next(caip, CaipChargeComAct.class);
		assertEquals("30.00元", text(confirm, R.id.caip_charge_price));
		click(confirm, R.id.swip_card_layout_llayout);
		SmallReceiveDebtAct small = next(confirm, SmallReceiveDebtAct.class);
		// The reader is plugged only after the swipe screen has opened, using the home screen as
		// context; the swipe below needs it.
		plugReader(home);
		swipe(small, "6222021234567890128", "2812", "123456");
		click(small, R.id.receive_debt_small_act_btn_nextstep);
		SwipTradeFinishAct done = next(small, SwipTradeFinishAct.class);
		assertEquals("彩票充值", text(done, R.id.swip_trade_success_txt_transtype));
		// The account showed 20.00 before, and the 30.00 charge brings it to 50.00; the seeded
		// card is debited the same 30.00, going from 5000.00 to 4970.00.
		assertEquals("50.00", server.store().find("lottery", "merchant", "13800000001").get("accountMoney"));
		assertEquals("4970.00", server.store().find("card", "pan", "6222021234567890128").get("balance"));
	}

	@Test
	public void lotteryPageOpensInWebViewAndClientjumpComesBack() throws Exception {
		login();
		CaipChargeAct caip = open();
		click(caip, R.id.caip01_image);
		CaipWebView page = next(caip, CaipWebView.class);
		WebView web = page.findViewById(R.id.caip_web);
		String url = "http://127.0.0.1:" + server.port() + "/lottery/page.do?pageid=ssq";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// A URL carrying to=clientjump makes the page leave the web view, and the top-up screen
		// must be the next one started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&to=clientjump");
		next(page, CaipChargeAct.class);
	}
}
