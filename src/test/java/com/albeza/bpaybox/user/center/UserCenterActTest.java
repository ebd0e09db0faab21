/*
 * Covers the account screens: recovering a forgotten password, changing it, and the user center's
 * merchant details and logout. Local form checks answer with an immediate toast, while server
 * answers are awaited. Results are checked in the server's merchant and SMS records and in the
 * session user, whose posName is cleared when the login ends.
 */
package com.albeza.bpaybox.user.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserCenterActTest extends TestSupport {
	@Test
	public void forgottenPasswordIsResetAndSent() throws Exception {
		ForgetPwdAct forget = start(ForgetPwdAct.class);
		click(forget, R.id.albeza_tele_layout);
		// The service-number row starts a dial intent.
		assertEquals("tel:4008888888", shadowOf(forget).getNextStartedActivity().getDataString());
		type(forget, R.id.forget_edtxt_phone, "13800000001");
		// This ID differs from the accepted one only in its last character and is refused before
		// reaching the server.
		type(forget, R.id.forget_edtxt_idcard, "440301198001010019");
		click(forget, R.id.forget_txt_confirm);
		assertEquals("请输入正确的身份证号", toast());
		type(forget, R.id.forget_edtxt_idcard, "440301198001010018");
		click(forget, R.id.for_edtxt_mibao_question);
		// Question 1 with this answer doesn't match the stored security data, so the server
		// refuses. Question 0 with the same answer then succeeds.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(forget, R.id.for_edtxt_mibao_answer, "李梅");
		click(forget, R.id.forget_txt_confirm);
		waitUntil(() -> "手机号、身份证号或密保信息不正确".equals(toast()));
		click(forget, R.id.for_edtxt_mibao_question);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(forget, R.id.forget_txt_confirm);
		waitUntil(forget::isFinishing);
		assertEquals("密码已发送至您的手机，请注意查收！", toast());
		String pwd = server.store().find("merchant", "mobile", "13800000001").get("password");
		// The reset password is six digits and differs from the old 123456, and the SMS to the
		// merchant contains it.
		assertTrue(pwd.matches("\\d{6}") && !pwd.equals("123456"));
		assertTrue(server.store().find("sms", "mobile", "13800000001").get("context").contains(pwd));
	}

	@Test
	public void passwordChange() throws Exception {
		MainHomeAct home = login();
		UpdateUserPwdAct update = start(UpdateUserPwdAct.class);
		// Mismatched new passwords are refused locally; a wrong old password is refused only by
		// the server.
		fill(update, "123456", "abc123", "abc124");
		assertEquals("两次输入的新密码不一致", toast());
		fill(update, "111111", "abc123", "abc123");
		waitUntil(() -> "原密码错误".equals(toast()));
		type(update, R.id.input_old_pwd, "123456");
		withoutKey(update, R.id.com_update_pwd);
		click(update, R.id.com_update_pwd);
		waitUntil(update::isFinishing);
		assertEquals("密码修改成功，请重新登录", toast());
		// A successful change ends the login: the home screen closes and the session user loses
		// posName.
		assertTrue(home.isFinishing());
		assertNull(Session.getSession().getUser().get("posName"));
		assertEquals("abc123", server.store().find("merchant", "mobile", "13800000001").get("password"));
	}

	private static void fill(UpdateUserPwdAct update, String old, String pwd, String again) {
		type(update, R.id.input_old_pwd, old);
		type(update, R.id.input_new_pwd, pwd);
		type(update, R.id.input_again_new_pwd, again);
		click(update, R.id.com_update_pwd);
	}

	@Test
	public void userCenterShowsMerchantAndLogsOut() throws Exception {
		MainHomeAct home = login();
		UserCenterAct center = start(UserCenterAct.class);
		assertEquals("示例便利店", text(center, R.id.user_pos));
		assertEquals("联系人：张经理", text(center, R.id.user_contact));
		// The center shows the merchant bag of 1000.00 and a masked settlement account.
		assertEquals("账号余额：1000.00元", text(center, R.id.user_txt_account_balance));
		assertEquals("结算账号：622202******0001", text(center, R.id.user_center_js_accno));
		assertEquals("小票地址：深圳市南山区科技园", text(center, R.id.user_pos_address));
		click(center, R.id.update_pwd_layout);
		assertEquals(UpdateUserPwdAct.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		click(center, R.id.exit);
		waitUntil(center::isFinishing);
		assertTrue(home.isFinishing());
		assertNull(Session.getSession().getUser().get("posName"));
		// 服务端会话已结束
		fill(start(UpdateUserPwdAct.class), "123456", "abc123", "abc123");
		// The refusal is awaited because it comes from the server, which shows that logout ended
		// the login there too.
		waitUntil(() -> "请先登录".equals(toast()));
	}
}
