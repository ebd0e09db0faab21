/*
 * Base class for screen tests. Before each test it starts a new server, points the app's base URLs
 * and HTTP client at it, and clears app-wide statics so no state leaks from an earlier test;
 * afterwards it stops the server. The helpers act the way a user would: start, type, click, wait
 * for the next started screen or a condition, read toasts, log in, plug in the reader and swipe a
 * card with a PIN. Waiting means running the main looper while other threads deliver server
 * answers.
 */
package com.albeza.bpaybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;
import com.itron.cswiper4.CSwiper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import platform.PlatformServer;

/** Starts the platform server stand-in for each test and gives the screens' helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		// The server is started with 0, and the port it then reports goes into the URLs, so the
		// URLs can only be set after start.
		server = PlatformServer.start(0);
		AbstractHttp.BASE_URL = AbstractHttp.BASE_URL2 = AbstractHttp.BASE_URL4 = "http://127.0.0.1:" + server.port();
		// A new client replaces the one left by an earlier test.
		Action.client = Action.newClient();
		Session.getSession().clearAll();
		// Session and the activity manager are reached through static accessors, so without this
		// they would keep the previous test's state.
		ActMgrs.getActManager().popAllActivity();
		// The controller's private static field is nulled by reflection, so no controller from an
		// earlier test remains in it.
		Field controller = SmallDeviceController.class.getDeclaredField("mSmallDeviceController");
		controller.setAccessible(true);
		controller.set(null, null);
		// Every test begins with CSwiper.remove; plugReader later calls CSwiper.insert.
		CSwiper.remove();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (answers arrive on other threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 800 rounds of 25 ms give about 20 s of real time. idle runs tasks that are due without
		// moving the clock, and the condition is checked after each run.
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Waits for the activity to start another one and starts that one. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns; the one-element array lets the
		// lambda hand that intent back out.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		// If the wrong screen starts, the test fails naming the class that actually started.
		if (!started[0].getComponent().getClassName().equals(expected.getName())) {
			fail("started " + started[0].getComponent().getClassName());
		}
		return start(expected, started[0]);
	}

	/** The text of the latest toast, plain or custom (MyToast's layout). */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown.
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		if (view != null && view.findViewById(R.id.text) != null) {
			return ((TextView) view.findViewById(R.id.text)).getText().toString();
		}
		// Falls back to the text of a plain toast that has no custom text view.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		// performClick runs the click listener synchronously, on the calling thread.
		activity.findViewById(id).performClick();
	}

	/** Logs the merchant in through LoginAct (agreement accepted before) and returns the home screen. */
	protected MainHomeAct login(String mobile, String password) throws Exception {
		LoginAct login = start(LoginAct.class);
		// The flag is written to the "agreement" file before the tap, keyed by the posName the
		// server's store holds for this mobile.
		SharedPreStorageMgr.getIntance().saveBooleanValue("agreement", login,
				server.store().find("merchant", "mobile", mobile).get("posName"), true);
		type(login, R.id.login_account, mobile);
		type(login, R.id.login_pwd, password);
		click(login, R.id.login_bt);
		// Fails unless the login opens MainHomeAct.
		return next(login, MainHomeAct.class);
	}

	protected MainHomeAct login() throws Exception {
		return login("13800000001", "123456");
	}

	/**
	 * Plugs the card reader stand-in in and delivers the headset broadcast to the receiver registered by the
	 * given screen. Android hands the receiver the Activity it was registered with (SmallDeviceController
	 * casts it); Robolectric's own delivery hands it a ContextImpl, so the delivery is done here.
	 */
	protected static void plugReader(Activity registeredBy) {
		// The reader is inserted first, then the plug broadcast is delivered, and the looper then
		// runs whatever the receiver posted.
		CSwiper.insert("KSN0000000001");
		SmallDeviceController.getInstance().onReceive(registeredBy, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On a swipe screen: starts the swipe, swipes the card and types the PIN on the KeyBoard. */
	protected static void swipe(Activity screen, String pan, String expiry, String pin) throws Exception {
		click(screen, R.id.balance_retry_img);
		CSwiper.swipe(pan, expiry);
		// Once the swipe is read, the card field ends with the PAN's last four digits, for example
		// 0128 for 6222021234567890128.
		waitUntil(() -> text(screen, R.id.balance_please_card).endsWith(pan.substring(pan.length() - 4)));
		// one tap on the PIN field opens the KeyBoard
		click(screen, R.id.balance_password);
		Dialog keyboard = ShadowDialog.getLatestDialog();
		// The keypad dialog must be showing before any digit is tapped.
		assertTrue(keyboard.isShowing() && keyboard.findViewById(R.id.id_keypad_done) != null);
		for (char digit : pin.toCharArray()) {
			// pin must contain digits only, because each char indexes KEYS: "123456" taps keypad 1
			// to 6, and any other char falls outside the array.
			keyboard.findViewById(KEYS[digit - '0']).performClick();
		}
		keyboard.findViewById(R.id.id_keypad_done).performClick();
	}

	/** Without the server's public key the password can't be encrypted: the tap on id is told and sends nothing. */
	protected static void withoutKey(Activity screen, int id) {
		String key = Session.getSession().getEnv().get("loginPubkeys");
		// Without loginPubkeys the tap must only show the encryption toast.
		Session.getSession().getEnv().remove("loginPubkeys");
		click(screen, id);
		assertEquals("密码加密异常", toast());
		// The key is put back only if the assertion passes. Otherwise the next test's startServer
		// clears the session anyway.
		Session.getSession().getEnv().add("loginPubkeys", key);
	}

	/**
	 * Indexed by digit: KEYS[d] is the keypad button for d.
	 */
	private static final int[] KEYS = { R.id.id_keypad_0, R.id.id_keypad_1, R.id.id_keypad_2, R.id.id_keypad_3, R.id.id_keypad_4,
			R.id.id_keypad_5, R.id.id_keypad_6, R.id.id_keypad_7, R.id.id_keypad_8, R.id.id_keypad_9 };
}
