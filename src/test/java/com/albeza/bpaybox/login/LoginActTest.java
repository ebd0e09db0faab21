/*
 * Covers the login screen: input checks, routing after a good login, the remembered account
 * number, the hidden test-address panel, the version check and the server's login message dialog.
 * A good login goes through the agreement screen to home, or to the password change when the
 * password is 888888. enter fills both fields and presses login, and accept ticks the agreement
 * box and moves on. opened waits for the next started intent and returns its simple class name, so
 * routes are compared as plain strings.
 */
package com.albeza.bpaybox.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.agreement.AgreementAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActTest extends TestSupport {
	private static LoginAct enter(LoginAct login, String mobile, String pwd) {
		type(login, R.id.login_account, mobile);
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_bt);
		return login;
	}

	/** The simple name of the screen opened next. */
	private static String opened(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
		// removes it from the queue, so a second call would not return it again.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Removes everything up to the last dot, so both ".login.LoginAct" and a full class name
		// come out as LoginAct.
		return started[0].getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private static String accept(AgreementAct agreement) throws Exception {
		((CheckBox) agreement.findViewById(R.id.agreement_cbox_)).setChecked(true);
		click(agreement, R.id.agreement_next_step);
		return opened(agreement);
	}

	@Test
	public void routesAfterLogin() throws Exception {
		LoginAct login = start(LoginAct.class);
		enter(login, "13800000001", "123456");
		// 应答已到、主线程还没轮到时回收内存：应答不能因此丢掉（应答处理器须被强引用）
		Thread.sleep(500);
		System.gc();
		AgreementAct agreement = next(login, AgreementAct.class);
		// With the box unchecked, the next button only toasts and starts nothing.
		click(agreement, R.id.agreement_next_step);
		assertEquals("请同意本服务条款", toast());
		assertNull(shadowOf(agreement).getNextStartedActivity());
		assertEquals("MainHomeAct", accept(agreement));
		// With the agreement accepted, a second login goes straight to home.
		assertEquals("MainHomeAct", opened(enter(login, "13800000001", "123456")));
		// 默认密码 888888：同意协议后、以后每次登录都先去改密码
		agreement = next(enter(login, "13800000002", "888888"), AgreementAct.class);
		assertEquals("UpdateUserPwdAct", accept(agreement));
		assertEquals("UpdateUserPwdAct", opened(enter(login, "13800000002", "888888")));
	}

	@Test
	public void refusalsRememberedAccountAndTestPanel() throws Exception {
		// Built with a controller so this screen can be paused and stopped later; after that a
		// newly started LoginAct shows the last account number.
		ActivityController<LoginAct> controller = Robolectric.buildActivity(LoginAct.class).setup();
		LoginAct login = controller.get();
		// An empty account, a short one and a wrong password each get their own toast; the wrong
		// password needs the server, so that toast is waited for.
		click(login, R.id.login_bt);
		assertEquals("请输入手机号", toast());
		type(login, R.id.login_account, "12345");
		click(login, R.id.login_bt);
		assertEquals("请输入正确的手机号", toast());
		enter(login, "13800000001", "654321");
		waitUntil(() -> "手机号或密码错误".equals(toast()));
		controller.pause().stop();
		assertEquals("13800000001", text(start(LoginAct.class), R.id.login_account));
		// 测试 IP 面板：密码框输入暗码后出现
		type(login, R.id.login_pwd, "*#ip#*");
		assertEquals(View.VISIBLE, login.findViewById(R.id.ip_parent).getVisibility());
		type(login, R.id.ip, "http://127.0.0.1:1");
		click(login, R.id.ip_sure);
		// The panel writes the typed address into the static BASE_URL that later requests read.
		assertEquals("http://127.0.0.1:1", AbstractHttp.BASE_URL);
		// 版本检测：一样新只提示，服务端较新则提示下载
		Session.getSession().getEnv().add("ver_version", "1.0");
		start(LoginAct.class);
		assertEquals("已是最新版本", toast());
		Session.getSession().getEnv().add("ver_version", "1.2");
		Session.getSession().getEnv().add("ver_downloadUrl", "http://127.0.0.1:1/yxb.apk");
		login = start(LoginAct.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the newer-version dialog starts an intent whose data is ver_downloadUrl.
		assertEquals("http://127.0.0.1:1/yxb.apk", shadowOf(login).getNextStartedActivity().getDataString());
	}

	@Test
	public void loginMessageDialog() throws Exception {
		LoginAct login = start(LoginAct.class);
		// The agreement flag is stored for this merchant name beforehand, so login skips the
		// agreement screen and the message dialog comes first.
		SharedPreStorageMgr.getIntance().saveBooleanValue("agreement", login, "通知测试店", true);
		enter(login, "13800000003", "123456");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统将于今晚22:00升级维护", shadowOf(dialog).getMessage());
		// Nothing starts while the dialog is up; confirming it goes on to home.
		assertNull(shadowOf(login).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("MainHomeAct", opened(login));
		// continueLogin 为 false：只提示，不往下走
		server.store().find("merchant", "mobile", "13800000003").put("continueLogin", "false");
		enter(login, "13800000003", "123456");
		// Waits for a dialog other than the first, so the click below doesn't act on the old one.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
