/*
 * Walks the LB top-up flow. The agreement dialog appears on first entry and its agree button
 * becomes clickable only after ten seconds. The amount is entered on the keypad and the phone
 * number is checked against the server. Payment is a card swipe that credits the LB account held
 * by the server.
 */
package com.albeza.bpaybox.lbcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.receive.debt.ReceiveDebtAct;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.receive.debt.SwipAct;
import com.albeza.bpaybox.receive.debt.TradeFinishAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LBChargeActTest extends TestSupport {
	@Test
	public void lbTopUpAfterAgreementIsPaidByCard() throws Exception {
		MainHomeAct home = login();
		click(home, R.id.main_btn_lbcharge);
		next(home, ReceiveDebtAct.class);
		Dialog agreement = ShadowDialog.getLatestDialog();
		View agree = agreement.findViewById(R.id.agreement_btn);
		// Idling runs what is queued now but moves no time, so the button is still off; advancing
		// the looper clock ten seconds turns it on.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(agree.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(agree.isClickable());
		agree.performClick();
		assertFalse(agreement.isShowing());
		// asked once
		ReceiveDebtAct receive = start(ReceiveDebtAct.class, new Intent().putExtra("intentK", "lbcharge"));
		assertSame(agreement, ShadowDialog.getLatestDialog());
		// Keys 5 then 0 make 50, shown as 50元 here and as 50.00元 on the swipe confirmation.
		click(receive, R.id.id_keypad_5);
		click(receive, R.id.id_keypad_0);
		click(receive, R.id.id_keypad_done);
		LBChargeAct lb = next(receive, LBChargeAct.class);
		assertEquals("充值金额：50元", text(lb, R.id.lbcharge_txt_amount));
		click(lb, R.id.lbcharge_btn_next);
		assertEquals("请输入正确的龙宝账户手机号", toast());
		type(lb, R.id.lbcharge_edtxt_phone, "13912345679");
		click(lb, R.id.lbcharge_btn_next);
		// A well-formed number with no account is refused only by the server, so its toast is
		// waited for; the next number has an account and reaches the swipe screen.
		waitUntil(() -> "龙宝账户不存在".equals(toast()));
		type(lb, R.id.lbcharge_edtxt_phone, "13912345678");
		click(lb, R.id.lbcharge_btn_next);
		SwipAct swip = next(lb, SwipAct.class);
		assertEquals("龙宝充值 50.00元", text(swip, R.id.quickpayment_confirm_act_txt_transtype) + " " + text(swip, R.id.quickpayment_confirm_act_txt_amount));
		click(swip, R.id.swip_btn_confirm);
		SmallReceiveDebtAct small = next(swip, SmallReceiveDebtAct.class);
		plugReader(home);
		swipe(small, "6222021234567890128", "2812", "123456");
		click(small, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("交易类型:龙宝充值", text(next(small, TradeFinishAct.class), R.id.swip_trade_type));
		// The 50 paid by card ends up as the account's balance of 50.00.
		assertEquals("50.00", server.store().find("lbAccount", "mobile", "13912345678").get("balance"));
	}
}
