/*
 * Covers receiving a payment: the amount keypad and its rules, the pay-method route picked from
 * payMethod, a card payment through signature and swipe to the receipt, refused swipes, and the
 * balance query. keys turns key names into keypad clicks, draw makes a stroke on the signature
 * pad, amount reads the figure together with its written-out form, and toSwipe chains these from
 * the home screen to the swipe screen. After each flow the server's trade, merchant bag, card
 * balance, signature, device-info and SMS records are checked.
 */
package com.albeza.bpaybox.receive.debt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.checkbalance.BalanceQueryAct;
import com.albeza.bpaybox.checkbalance.BalanceQuerySmallAct;
import com.albeza.bpaybox.electronic.signature.ElectronicSignatureAct;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.storage.util.SDcardStorageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Base64;

import platform.Rec;

public class ReceiveDebtActTest extends TestSupport {
	/**
	 * CARD pays with expiry 2812 and PIN 123456. POOR is the card the server refuses for short
	 * balance.
	 */
	private static final String CARD = "6222021234567890128", POOR = "6228480000000000017";

	/** Taps the amount keypad: digits, "00", "." , "<" delete, "C" clear. */
	private static void keys(Activity a, String... keys) {
		for (String k : keys) {
			// Named keys map to fixed ids. Any other key is looked up by resource name, so "7"
			// resolves to id_keypad_7.
			int id = k.equals("00") ? R.id.id_keypad_00 : k.equals(".") ? R.id.id_keypad_point : k.equals("<") ? R.id.id_keypad_del
					: k.equals("C") ? R.id.id_keypad_del_all : a.getResources().getIdentifier("id_keypad_" + k, "id", a.getPackageName());
			click(a, id);
		}
	}

	private static void draw(Activity sign) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays a new pad out
		View pad = ((ViewGroup) sign.findViewById(R.id.write_user_name_space)).getChildAt(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// With ACTION_DOWN 0, ACTION_UP 1 and ACTION_MOVE 2, the points are (20,30), (100,70)
			// and (60,50), so the stroke has length and the pad counts as signed.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 40, 30 + action * 20, 0));
		}
	}

	private static String amount(Activity a) {
		// Joins the edit field and the written-out amount with "|", so one assertion checks both.
		return text(a, R.id.input_number_edit) + "|" + text(a, R.id.price);
	}

	/** Merchant 1 (payMethod 11): home → amount → card pay → signature (cleared once) → the swipe screen. */
	private SmallReceiveDebtAct toSwipe(MainHomeAct home, String... amount) throws Exception {
		plugReader(home);
		click(home, R.id.main_btn_receive);
		ReceiveDebtAct receive = next(home, ReceiveDebtAct.class);
		keys(receive, amount);
		click(receive, R.id.id_keypad_done);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // payMethod 11: 刷卡支付
		ElectronicSignatureAct sign = next(receive, ElectronicSignatureAct.class);
		draw(sign);
		click(sign, R.id.clear_signature);
		click(sign, R.id.home_head_home);
		// Pressing on after a clear is refused, which proves clearing empties the pad. The second
		// draw then passes.
		assertEquals("请签名", toast());
		draw(sign);
		click(sign, R.id.home_head_home);
		return next(sign, SmallReceiveDebtAct.class);
	}

	@Test
	public void keypadRulesAndPayMethods() throws Exception {
		// payMethod 10 sends the done key to the card reader, so with no reader plugged it ends in
		// the insert-device toast below.
		Session.getSession().getUser().add("payMethod", "10");
		ReceiveDebtAct a = start(ReceiveDebtAct.class, new Intent().putExtra("intentK", "swiper"));
		assertEquals("|金额：零元整", amount(a));
		// As the assertion shows, leading points and zeros are dropped, 5 and 00 make 500, only
		// two decimal places are kept from the three decimal keys, and the trailing point adds
		// nothing.
		keys(a, ".", "0", "0", "5", "00", ".", "3", "4", "5", ".");
		assertEquals("500.35|金额：伍佰元叁角伍分", amount(a));
		// Two deletes leave "500.", and 00 refills the decimals as 500.00.
		keys(a, "<", "<", "00");
		assertEquals("500.00|金额：伍佰元整", amount(a));
		// Three deletes leave 500. Eight more digits make the ten-digit 5001234568, which the
		// header button then rejects as too large.
		keys(a, "<", "<", "<", "1", "2", "3", "4", "5", "6", "7", "8");
		assertEquals("5001234568|金额：伍拾亿零壹佰贰拾叁万肆仟伍佰陆拾捌元整", amount(a));
		click(a, R.id.home_head_home);
		assertEquals("您输入的交易金额过大！", toast());
		keys(a, "C");
		assertEquals("|金额：零元整", amount(a));
		click(a, R.id.id_keypad_done);
		assertEquals("请输入正确的金额！", toast());
		// "8." is passed on as amountK "8", as the quick-pay intent below shows.
		keys(a, "8", ".");
		click(a, R.id.id_keypad_done);
		assertEquals("请插入设备", toast());
		// strPayMethod is set directly to switch routes on the same screen: 01 goes straight to
		// quick pay, 11 asks for card or quick pay, and 00 is refused.
		a.strPayMethod = "01";
		click(a, R.id.id_keypad_done);
		Intent quick = shadowOf(a).getNextStartedActivity();
		assertEquals(QuickPaymentAct.class.getName(), quick.getComponent().getClassName());
		assertEquals("8", quick.getStringExtra("amountK"));
		a.strPayMethod = "11";
		click(a, R.id.id_keypad_done);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(QuickPaymentAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.strPayMethod = "00";
		click(a, R.id.id_keypad_done);
		assertEquals("你无权使用支付功能", toast());
	}

	@Test
	public void cardPaymentGivesReceiptSignatureAndSms() throws Exception {
		MainHomeAct home = login();
		SmallReceiveDebtAct pay = toSwipe(home, "1", "2", ".", "5");
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("请刷卡", toast());
		swipe(pay, CARD, "2812", "123456");
		withoutKey(pay, R.id.receive_debt_small_act_btn_nextstep);
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		SwipTradeFinishAct receipt = next(pay, SwipTradeFinishAct.class);
		// The receipt's order id links the screen to the server's trade, signature and device-info
		// records.
		String orderId = text(receipt, R.id.swip_trade_success_txt_orderid);
		Rec trade = server.store().find("trade", "orderId", orderId);
		assertEquals("消费|12.50|" + CARD + "|13800000001|T0000001", trade.get("transType") + "|" + trade.get("amount") + "|"
				+ trade.get("cardNo") + "|" + trade.get("merchant") + "|" + trade.get("terminalNo"));
		// The receipt masks the card to its first six and last four digits.
		assertEquals("12.50元|消费|622202******0128|示例便利店|T0000001|M000001", text(receipt, R.id.swip_trade_success_txt_trade_money)
				+ "|" + text(receipt, R.id.swip_trade_success_txt_transtype) + "|" + text(receipt, R.id.swip_trade_success_txt_cardNo)
				+ "|" + text(receipt, R.id.swip_trade_success_txt_merchantname) + "|" + text(receipt, R.id.swip_trade_success_txt_deviceno)
				+ "|" + text(receipt, R.id.swip_trade_success_txt_merchant_id));
		// The merchant bag rises 1000.00 + 12.50 = 1012.50 and the card falls 5000.00 − 12.50 =
		// 4987.50.
		assertEquals("1012.50", server.store().find("merchant", "mobile", "13800000001").get("bag"));
		assertEquals("4987.50", server.store().find("card", "pan", CARD).get("balance"));
		// Signature and device info reach the server after the receipt appears, so the test waits
		// for both records.
		waitUntil(() -> server.store().find("signature", "orderId", orderId) != null
				&& server.store().find("devInfo", "orderId", orderId) != null);
		byte[] png = Base64.getDecoder().decode(server.store().find("signature", "orderId", orderId).get("png"));
		// The stored PNG must decode to a bitmap with width, not just be present.
		assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
		assertEquals("PURCHASE", server.store().find("devInfo", "orderId", orderId).get("transType"));
		// A ten-digit phone is refused locally; the eleven-digit one below is accepted.
		type(receipt, R.id.swip_trade_success_edtxt_phoneNo, "1391234567");
		click(receipt, R.id.swip_trade_success_btn_sure);
		assertEquals("请输入合法的持卡人手机号", toast());
		type(receipt, R.id.swip_trade_success_edtxt_phoneNo, "13912345678");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(receipt, R.id.swip_trade_success_btn_sure);
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()); // receipt taller than the screen
		// The second press gets past the notice, saves the receipt image under the session's
		// tempOrderIdK and finishes the screen.
		click(receipt, R.id.swip_trade_success_btn_sure);
		waitUntil(receipt::isFinishing);
		assertEquals("已经为您保存了小票\n感谢您的使用，谢谢！", toast());
		assertNotNull(SDcardStorageUtil.getBitmapFromSD("signature/xiaopiao" + Session.getSession().getAct().getString("tempOrderIdK") + ".png"));
		// The payment screens close with the receipt while home stays open.
		assertTrue(pay.isFinishing());
		assertFalse(home.isFinishing());
		// The SMS to the card holder starts with the card's last four digits.
		assertTrue(server.store().find("sms", "mobile", "13912345678").get("context").startsWith("您尾号0128 银行卡于"));
	}

	@Test
	public void refusedPinAndShortBalanceFail() throws Exception {
		// Each failure opens a failure screen over the same swipe screen, so both cards are tried
		// on one pay.
		SmallReceiveDebtAct pay = toSwipe(login(), "1", "5", "0");
		swipe(pay, CARD, "2812", "111111");
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("密码错误", text(next(pay, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		// The PIN field is emptied before the second card is swiped.
		type(pay, R.id.balance_password, "");
		swipe(pay, POOR, "2906", "654321");
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("卡内余额不足", text(next(pay, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		// Neither refusal leaves a trade record.
		assertTrue(server.store().all("trade").isEmpty());
	}

	@Test
	public void balanceQueryShowsTheCard() throws Exception {
		MainHomeAct home = login();
		plugReader(home);
		click(home, R.id.main_btn_balance);
		BalanceQuerySmallAct query = next(home, BalanceQuerySmallAct.class);
		swipe(query, CARD, "2812", "123456");
		withoutKey(query, R.id.check_next_step);
		click(query, R.id.check_next_step);
		BalanceQueryAct shown = next(query, BalanceQueryAct.class);
		// The balance shown is the card's untouched 5000.00, with bank, account type and masked
		// number.
		assertEquals("5000.00|工商银行|借记卡|622202******0128", text(shown, R.id.com_balance) + "|"
				+ text(shown, R.id.balance_txtvew_card_name) + "|" + text(shown, R.id.balance_txtvew_account_type) + "|"
				+ text(shown, R.id.com_bank_card));
	}
}
