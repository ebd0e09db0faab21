/*
 * Runs the bank-transfer and credit-repayment forms end to end against the server store. Each run
 * fills the form, confirms, swipes a card with its PIN, then checks the finish screen, the card's
 * new balance and the stored trade. Other tests cover a refused payee account, the transfer amount
 * limit, fee amounts, and forms refilled by picking an earlier trade from the history screen.
 */
package com.albeza.bpaybox.banktransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.creditpayment.CreditPaymentAct;
import com.albeza.bpaybox.creditpayment.CreditPaymentComAct;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.receive.debt.SwipTradeFinishAct;
import com.albeza.bpaybox.trade_history.HistoryTradeAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import platform.Rec;

/** Bank transfer and credit card repayment paid by card, their rules, and forms filled from history. */
public class TransferTest extends TestSupport {
	/**
	 * CARD pays, PAYEE receives the transfers and CREDIT is the card being repaid.
	 */
	static final String CARD = "6222021234567890128", PAYEE = "6228480000000000018", CREDIT = "6225880000000000";

	static void fill(Activity form, String account, String amount) {
		// The account is typed twice because the form has a confirmation field for it.
		type(form, R.id.bank_receaccount, account);
		type(form, R.id.again_bank_receaccount, account);
		type(form, R.id.bank_rece_name, "李四");
		type(form, R.id.bank_rec_price, amount);
		click(form, R.id.bank_next_step);
	}

	/** Robolectric's ShadowAbsSpinner.setSelection calls the listener with a null view; Android passes the item's TextView. */
	static Spinner banks(Activity form) {
		Spinner spinner = (Spinner) form.findViewById(R.id.bank_sp);
		AdapterView.OnItemSelectedListener app = spinner.getOnItemSelectedListener();
		// Must run before setSelection, because only selections made after the swap pass through
		// this wrapper.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// When Robolectric passes no view, a new empty TextView is handed to the app's
				// listener instead.
				app.onItemSelected(parent, view != null ? view : new TextView(form), position, id);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return spinner;
	}

	static Rec earlier(String type) {
		// A prior 50.00 trade by merchant 13800000001; callers add the fields specific to its
		// type.
		return new Rec().with("merchant", "13800000001").with("transType", type).with("amount", "50.00");
	}

	Rec trade(String type) {
		return server.store().find("trade", "transType", type);
	}

	@Test
	public void transferPaidByCardWithFee() throws Exception {
		MainHomeAct home = login();
		BankTransferAct form = start(BankTransferAct.class);
		// Position 1 is the bank that ends up stored as 农业银行 with bankId 103.
		banks(form).setSelection(1);
		fill(form, PAYEE, "1000");
		BankTransferComAct confirm = next(form, BankTransferComAct.class);
		assertEquals("5.0", text(confirm, R.id.bta_txtvew_fee));
		click(confirm, R.id.swip_card_layout_llayout);
		SmallReceiveDebtAct pay = next(confirm, SmallReceiveDebtAct.class);
		// The home screen is passed because it registered the plug receiver; the pay screen did
		// not.
		plugReader(home);
		swipe(pay, CARD, "2812", "123456");
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("转账汇款", text(next(pay, SwipTradeFinishAct.class), R.id.swip_trade_success_txt_transtype));
		// 3995.00 is what remains after 1000.00 plus the 5.00 fee; together with the repayment
		// test's 4800.00 after 200, both point to a 5000.00 start.
		assertEquals("3995.00", server.store().find("card", "pan", CARD).get("balance"));
		Rec t = trade("转账汇款");
		assertEquals("5.00|1000.00|农业银行|103|李四|" + PAYEE,
				String.join("|", t.get("fee"), t.get("amount"), t.get("bankName"), t.get("bankId"), t.get("userName"), t.get("bankCardNo")));
	}

	@Test
	public void refusedAccountOneTimeLimitAndFeeCap() throws Exception {
		login();
		BankTransferAct form = start(BankTransferAct.class);
		fill(form, "6228480000000000017", "3000");
		// The refusal of the account is waited for, while the limit toast for 20000.01, one cent
		// over, is checked right after the tap.
		waitUntil(() -> "收款账号不是有效的银行卡号".equals(toast()));
		fill(form, PAYEE, "20000.01");
		assertEquals("转账金额不能超过20000.0元", toast());
		// Neither refused attempt opened the confirmation screen.
		assertNull(shadowOf(form).getNextStartedActivity());
		fill(form, PAYEE, "3000");
		// The same form is reused and each fill overwrites its fields. 3000 shows a fee of 10.0,
		// where 1000 showed 5.0.
		assertEquals("10.0", text(next(form, BankTransferComAct.class), R.id.bta_txtvew_fee));
	}

	@Test
	public void creditRepaidByCard() throws Exception {
		MainHomeAct home = login();
		CreditPaymentAct form = start(CreditPaymentAct.class);
		type(form, R.id.input_credit_card, CREDIT);
		type(form, R.id.credit_payment_edtxt_name, "王五");
		type(form, R.id.credit_payment_edtxt_money, "200");
		click(form, R.id.credit_next_step);
		CreditPaymentComAct pay = next(form, CreditPaymentComAct.class);
		plugReader(home);
		swipe(pay, CARD, "2812", "123456");
		// First a tap without the key must only show a toast; then the real tap pays.
		withoutKey(pay, R.id.receive_debt_small_act_btn_nextstep);
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("信用卡还款", text(next(pay, SwipTradeFinishAct.class), R.id.swip_trade_success_txt_transtype));
		// The repayment adds no fee, so exactly 200.00 leaves the card.
		assertEquals("4800.00", server.store().find("card", "pan", CARD).get("balance"));
		assertEquals(CREDIT + "|王五", trade("信用卡还款").get("creditNo") + "|" + trade("信用卡还款").get("creditUserName"));
	}

	@Test
	public void formsFilledFromHistory() throws Exception {
		login();
		server.store().add("trade", earlier("转账汇款").with("bankName", "农业银行").with("userName", "李四").with("bankCardNo", PAYEE));
		server.store().add("trade", earlier("信用卡还款").with("creditUserName", "王五").with("creditNo", CREDIT));
		// The controller is kept so the form can be paused and resumed after the history pick.
		ActivityController<BankTransferAct> bank = Robolectric.buildActivity(BankTransferAct.class).setup();
		// The wrapper is installed before the pick, so the bank chosen from history reaches the
		// app's listener with a view.
		Spinner spinner = banks(bank.get());
		pickFromHistory(bank);
		// Position 1 matches the 农业银行 stored on the earlier trade.
		assertEquals(PAYEE + "|李四|1", text(bank.get(), R.id.again_bank_receaccount) + "|" + text(bank.get(), R.id.bank_rece_name) + "|"
				+ spinner.getSelectedItemPosition());
		ActivityController<CreditPaymentAct> credit = Robolectric.buildActivity(CreditPaymentAct.class).setup();
		pickFromHistory(credit);
		assertEquals(CREDIT + "|王五", text(credit.get(), R.id.input_credit_card) + "|" + text(credit.get(), R.id.credit_payment_edtxt_name));
		// an entry without the holder's name fills the card and leaves the name empty
		trade("信用卡还款").put("creditUserName", "");
		pickFromHistory(credit);
		assertEquals(CREDIT + "|", text(credit.get(), R.id.input_credit_card) + "|" + text(credit.get(), R.id.credit_payment_edtxt_name));
	}

	static void pickFromHistory(ActivityController<? extends Activity> form) throws Exception {
		click(form.get(), R.id.histroy_head_history);
		HistoryTradeAct history = next(form.get(), HistoryTradeAct.class);
		ListView list = (ListView) history.findViewById(R.id.trade_his_list);
		// Each form's history lists only its own trade type, so exactly one of the two seeded
		// trades appears.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertTrue(history.isFinishing());
		// Pausing and then resuming plays the return from the finished history screen, so the
		// form's resume handling runs.
		form.pause().resume();
	}
}
