/*
 * Tests merchant registration. Plugging a reader fills the device number on the form and in the
 * session, and fill completes the other fields and submits. The new merchant is then checked in
 * the server store and by logging in through the agreement to the home screen. refusedForms
 * corrects the form one field at a time, so each check fails in turn, from the local ones down to
 * the server's duplicate-mobile refusal.
 */
package com.albeza.bpaybox.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.agreement.AgreementAct;
import com.albeza.bpaybox.checkbalance.BalanceQuerySmallAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.pub.Session;
import com.itron.cswiper4.CSwiper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import platform.Rec;

public class RegActTest extends TestSupport {
	private static void fill(RegAct reg, String mobile, String again) {
		type(reg, R.id.reg_edtxt_phone_num, mobile);
		type(reg, R.id.reg_edtxt_pwd, "abc123");
		type(reg, R.id.reg_edtxt_pwd_again, again);
		type(reg, R.id.reg_edtxt_merchant_name, "新开小店");
		type(reg, R.id.reg_edtxt_icard_num, "110101199003071233");
		click(reg, R.id.reg_edtxt_mibao_question);
		// Item 1 of the security-question list is stored on the merchant as the birthplace
		// question.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(reg, R.id.reg_edtxt_mibao_answer, "北京");
		click(reg, R.id.reg_btn_reg);
	}

	@Test
	public void registeredWithReaderThenLogsIn() throws Exception {
		LoginAct login = start(LoginAct.class);
		click(login, R.id.login_text_register);
		RegAct reg = next(login, RegAct.class);
		plugReader(reg);
		// The device number arrives after the plug, so the test waits for the field before reading
		// the session.
		waitUntil(() -> text(reg, R.id.reg_edtxt_device_no).equals("KSN0000000001"));
		assertEquals("KSN0000000001", Session.getSession().getUser().get("ksn"));
		((CheckBox) reg.findViewById(R.id.reg_cbox_agreement)).setChecked(true);
		fill(reg, "13900000009", "abc123");
		waitUntil(reg::isFinishing);
		assertEquals("注册成功，请登录", toast());
		Rec merchant = server.store().find("merchant", "mobile", "13900000009");
		assertEquals("KSN0000000001", merchant.get("ksn"));
		assertEquals("您的出生地是？", merchant.get("question"));
		type(login, R.id.login_account, "13900000009");
		type(login, R.id.login_pwd, "abc123");
		click(login, R.id.login_bt);
		AgreementAct agreement = next(login, AgreementAct.class);
		// The session user is filled from the server's merchant record at login, so posName shows
		// the registered shop name.
		assertEquals("新开小店", Session.getSession().getUser().get("posName"));
		// the reader that gave the device number then swipes cards in the same run
		((CheckBox) agreement.findViewById(R.id.agreement_cbox_)).setChecked(true);
		click(agreement, R.id.agreement_next_step);
		MainHomeAct home = next(agreement, MainHomeAct.class);
		plugReader(home);
		click(home, R.id.main_btn_balance);
		swipe(next(home, BalanceQuerySmallAct.class), "6222021234567890128", "2812", "123456");
	}

	@Test
	public void refusedForms() throws Exception {
		RegAct reg = start(RegAct.class);
		// a reader that gives no device number: the dialog closes and the field stays empty
		CSwiper.insert("");
		// A headset-plug intent with state 1 is what tells the controller a reader was inserted.
		SmallDeviceController.getInstance().onReceive(reg, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogView && !ShadowDialog.getLatestDialog().isShowing());
		// The empty device number leaves the field empty, so the device check below still fails.
		assertEquals("", text(reg, R.id.reg_edtxt_device_no));
		// Checks run in order: phone, matching passwords, device number, agreement, then the
		// server. Each step below fixes one more field.
		click(reg, R.id.reg_btn_reg);
		assertEquals("请输入正确的手机号", toast());
		fill(reg, "13800000001", "abc124");
		assertEquals("两次输入的密码不一致", toast());
		fill(reg, "13800000001", "abc123");
		assertEquals("请插入刷卡器读取设备号", toast());
		type(reg, R.id.reg_edtxt_device_no, "KSN0000000002");
		fill(reg, "13800000001", "abc123");
		assertEquals("请同意本服务条款", toast());
		((CheckBox) reg.findViewById(R.id.reg_cbox_agreement)).setChecked(true);
		fill(reg, "13800000001", "abc123");
		// Only the server knows the mobile is taken, so this refusal is awaited rather than read
		// at once.
		waitUntil(() -> "该手机号已注册".equals(toast()));
	}
}
