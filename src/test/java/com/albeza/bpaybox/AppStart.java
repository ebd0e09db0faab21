/*
 * Drives the app from its launch screen through the guide pages, login and agreement, printing
 * each screen's class and visible texts. Screens are chained by taking the intent each one starts
 * and building the activity it names. A server must already be listening on port 8080, or the
 * first wait for a new screen fails.
 */
package com.albeza.bpaybox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.welcome.WelcomAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command's run (start.sh): the launcher activity under Robolectric against the platform server
 * stand-in on 127.0.0.1:8080, printing each screen it passes through with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		// All three base URLs are set before any activity is built, so even the first request goes
		// to the local server.
		AbstractHttp.BASE_URL = AbstractHttp.BASE_URL2 = AbstractHttp.BASE_URL4 = "http://127.0.0.1:8080";
		Activity screen = show(Robolectric.buildActivity(WelcomAct.class, new Intent()).setup().get());
		// About four seconds of main-looper time pass on the welcome screen before the next screen
		// is looked for.
		for (int i = 0; i < 40; i++) {
			idle(Duration.ofMillis(100));
		}
		screen = show(next(screen));
		ViewPager pages = (ViewPager) screen.findViewById(R.id.guidePages);
		// Jumps straight to the last guide page, and the idle lets that change run before start_bt
		// is tapped.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle(Duration.ZERO);
		screen.findViewById(R.id.start_bt).performClick();
		screen = show(next(screen));
		((EditText) screen.findViewById(R.id.login_account)).setText("13800000001");
		((EditText) screen.findViewById(R.id.login_pwd)).setText("123456");
		System.out.println("-- 登录 13800000001");
		screen.findViewById(R.id.login_bt).performClick();
		screen = show(next(screen));
		((CheckBox) screen.findViewById(R.id.agreement_cbox_)).setChecked(true);
		screen.findViewById(R.id.agreement_next_step).performClick();
		show(next(screen));
	}

	private static void idle(Duration duration) throws InterruptedException {
		// The real sleep lets HTTP threads post their answers before the looper runs.
		// Duration.ZERO only runs tasks that are already due.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	private static Activity next(Activity from) throws Exception {
		// Polls up to 200 times, which is about 10 s of real time and 20 s of looper time, then
		// fails naming the screen that started nothing.
		for (int i = 0; i < 200; i++) {
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The started intent is reused, so its extras reach the new screen.
				return Robolectric.buildActivity(cls, intent).setup().get();
			}
			idle(Duration.ofMillis(100));
		}
		throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
	}

	private static Activity show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(texts);
		return screen;
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0) {
				// An empty field prints its hint instead, so an untouched input still shows what
				// it asks for.
				text = ((TextView) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.append("  [").append(text).append("]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
