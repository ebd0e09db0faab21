/*
 * Drives the quick-pay screen end to end against the test server. Each test reaches
 * QuickPaymentAct in one of three ways: from the receive keypad, from a web page's JS bridge, or
 * by starting it directly with amount and order extras. fill then enters the card holder's details
 * and reads back the SMS code the server stored. Success is checked on the finish screen and in
 * the server's card balance, which starts at 5000.00 in these runs. Refusals are checked by toast
 * or by the failure screen's message, and the balance must stay unchanged.
 */
package com.albeza.bpaybox.receive.debt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.webviews.HtmlWebViewAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import platform.Purchases;
import platform.Rec;

public class QuickPaymentActTest extends TestSupport {
	/** Fills the form, asks for the SMS code and returns the code the server sent. */
	private String fill(QuickPaymentAct quick, String idCard) throws Exception {
		// The toast is cleared first so the wait below can't be satisfied by a send notice left
		// over from an earlier call in the same test.
		ShadowToast.reset();
		type(quick, R.id.quickpayment_bankinfo_txt_bankcard, "6222021234567890128");
		type(quick, R.id.quickpayment_bankinfo_edtxt_username, "张三");
		type(quick, R.id.quickpayment_bankinfo_edtxt_idcardno, idCard);
		type(quick, R.id.quickpayment_bankinfo_edtxt_phonenum, "13912345678");
		click(quick, R.id.quick_btn_authcode);
		waitUntil(() -> "验证码已发送".equals(toast()));
		// The code is read from the server's SMS record for the phone typed above, so the test
		// never needs a fixed code.
		return server.store().find("sms", "mobile", "13912345678").get("code");
	}

	@Test
	public void quickPayFromReceiveDebtRecordsTheTrade() throws Exception {
		MainHomeAct home = login();
		click(home, R.id.main_btn_receive);
		ReceiveDebtAct receive = next(home, ReceiveDebtAct.class);
		// Keys 1 then 00 make 100. The header button submits it like the done key and opens the
		// pay-method dialog, whose item 1 leads to quick pay.
		click(receive, R.id.id_keypad_1);
		click(receive, R.id.id_keypad_00);
		click(receive, R.id.home_head_home);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		QuickPaymentAct quick = next(receive, QuickPaymentAct.class);
		type(quick, R.id.quick_edtxt_authcode, fill(quick, "440301198001010018"));
		click(quick, R.id.quickpayment_bankinfo_btn_confirm);
		TradeFinishAct done = next(quick, TradeFinishAct.class);
		assertEquals("交易类型:快捷支付 100.00", text(done, R.id.swip_trade_type) + " " + text(done, R.id.swip_price_num));
		// One charge of 100.00 leaves 5000.00 − 100.00 = 4900.00.
		assertEquals("4900.00", server.store().find("card", "pan", "6222021234567890128").get("balance"));
	}

	@Test
	public void badIdCardAndWrongCodeAreRefused() throws Exception {
		login();
		QuickPaymentAct quick = start(QuickPaymentAct.class, new Intent().putExtra("amountK", "10"));
		// This ID differs from the accepted one only in its last character, and the screen refuses
		// it with a toast rather than a failure screen.
		String code = fill(quick, "440301198001010019");
		type(quick, R.id.quick_edtxt_authcode, code);
		click(quick, R.id.quickpayment_bankinfo_btn_confirm);
		assertEquals("请输入正确的身份证号码", toast());
		type(quick, R.id.quickpayment_bankinfo_edtxt_idcardno, "440301198001010018");
		// The code fetched above is reused after the ID is corrected, with a digit appended so the
		// server rejects it and nothing is charged.
		type(quick, R.id.quick_edtxt_authcode, code + "9");
		click(quick, R.id.quickpayment_bankinfo_btn_confirm);
		assertEquals("验证码错误", text(next(quick, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		assertEquals("5000.00", server.store().find("card", "pan", "6222021234567890128").get("balance"));
	}

	/** A web page's order paid by quick pay is recorded under the order's type and can't be paid twice. */
	@Test
	public void webPageOrderPaidByQuickPayOnce() throws Exception {
		MainHomeAct home = login();
		click(home, R.id.main_btn_car);
		HtmlWebViewAct web = next(home, HtmlWebViewAct.class);
		Rec order = Purchases.order(server, "13800000001", "交通违章", "88");
		HtmlWebViewAct.PayInterface js = (HtmlWebViewAct.PayInterface) shadowOf((WebView) web.findViewById(R.id.more_sub_agreement_wvew_content))
				.getJavascriptInterface("bpaybox");
		// The "fastPay" method opens quick pay for the order. The same call repeated below reaches
		// the server's already-paid check.
		js.pay("fastPay", order.get("orderNo"), "交通违章", "88.00", "http://127.0.0.1/notify");
		QuickPaymentAct quick = next(web, QuickPaymentAct.class);
		type(quick, R.id.quick_edtxt_authcode, fill(quick, "440301198001010018"));
		click(quick, R.id.quickpayment_bankinfo_btn_confirm);
		TradeFinishAct done = next(quick, TradeFinishAct.class);
		// order is read after the payment, so its state shows the server's update alongside the
		// finish screen's order-type label.
		assertEquals("交易类型:交通违章 88.00 已支付", text(done, R.id.swip_trade_type) + " " + text(done, R.id.swip_price_num) + " " + order.get("state"));

		js.pay("fastPay", order.get("orderNo"), "交通违章", "88.00", "http://127.0.0.1/notify");
		quick = next(web, QuickPaymentAct.class);
		type(quick, R.id.quick_edtxt_authcode, fill(quick, "440301198001010018"));
		click(quick, R.id.quickpayment_bankinfo_btn_confirm);
		assertEquals("订单已支付", text(next(quick, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		// Only the first payment is charged: 5000.00 − 88.00 = 4912.00.
		assertEquals("4912.00", server.store().find("card", "pan", "6222021234567890128").get("balance"));
	}

	@Test
	public void orderOfAnotherAmountOrUnknownIsRefused() throws Exception {
		login();
		Rec order = Purchases.order(server, "13800000001", "交通违章", "88");
		// Each case holds amount, order number and expected message: 80 against an order of 88,
		// and an order number the server doesn't know.
		for (String[] c : new String[][] { { "80", order.get("orderNo"), "支付金额与订单不符" }, { "88", "NO-ORDER", "订单不存在" } }) {
			QuickPaymentAct quick = start(QuickPaymentAct.class, new Intent().putExtra("amountK", c[0]).putExtra("orderNoK", c[1]));
			type(quick, R.id.quick_edtxt_authcode, fill(quick, "440301198001010018"));
			click(quick, R.id.quickpayment_bankinfo_btn_confirm);
			assertEquals(c[2], text(next(quick, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		}
		// Neither refusal charges the card, and the order stays unpaid.
		assertEquals("5000.00 未支付", server.store().find("card", "pan", "6222021234567890128").get("balance") + " " + order.get("state"));
	}
}
