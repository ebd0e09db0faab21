/*
 * Drives the splash and the new-user guide under Robolectric, advancing the main looper's clock by
 * hand so the splash's delayed hand-off runs inside the test. One test checks, in order, that the
 * splash stores the test server's public key and version in the session environment, then opens
 * the guide the first time and login after that. It also checks that a guide opened later only
 * finishes and starts nothing, and that a splash destroyed before its delay starts nothing.
 * finishGuide is shared by the first and the later guide visits.
 */
package com.albeza.bpaybox.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.more.info.NewGuideAct;
import com.albeza.bpaybox.pub.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class WelcomActTest extends TestSupport {
	@Test
	public void splashLoadsPublicDataThenOpensGuide() throws Exception {
		WelcomAct welcome = start(WelcomAct.class);
		// The key is polled rather than read at once, so the checks wait until the splash has
		// stored its public data.
		waitUntil(() -> Session.getSession().getEnv().get("loginPubkeys") != null);
		assertEquals(server.publicKey(), Session.getSession().getEnv().get("loginPubkeys"));
		assertEquals("1.0", Session.getSession().getEnv().get("ver_version"));
		// Advancing the main looper by 3 s runs the splash's delayed step, which is what starts
		// the guide that next() then finds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		NewGuideAct guide = next(welcome, NewGuideAct.class);
		// 引导页走完一次后：启动页直接去登录，再看引导页只关闭
		assertNotNull(next(finishGuide(guide), LoginAct.class));
		WelcomAct again = start(WelcomAct.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotNull(next(again, LoginAct.class));
		NewGuideAct revisit = finishGuide(start(NewGuideAct.class));
		assertTrue(revisit.isFinishing());
		assertNull(shadowOf(revisit).getNextStartedActivity());
		// a splash left before its 3 s opens nothing
		ActivityController<WelcomAct> left = Robolectric.buildActivity(WelcomAct.class).setup();
		// Destroying the splash before the clock is advanced is the only difference from the first
		// splash, so nothing may be started afterwards.
		left.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	/**
	 * Moves to the last of the five pages and taps start, returning the same activity so callers
	 * can chain next() or check whether it is finishing.
	 */
	private static NewGuideAct finishGuide(NewGuideAct guide) {
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(5, pages.getAdapter().getCount());
		pages.setCurrentItem(4);
		// Lets work posted by the page change run before the start button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		click(guide, R.id.start_bt);
		return guide;
	}
}
