package com.albeza.bpaybox.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.more.info.NewGuideAct;
import com.albeza.bpaybox.pub.Session;

import org.junit.Test;

import java.time.Duration;

public class WelcomActTest extends TestSupport {
	@Test
	public void splashLoadsPublicDataThenOpensGuide() throws Exception {
		WelcomAct welcome = start(WelcomAct.class);
		waitUntil(() -> Session.getSession().getEnv().get("loginPubkeys") != null);
		assertEquals(server.publicKey(), Session.getSession().getEnv().get("loginPubkeys"));
		assertEquals("1.0", Session.getSession().getEnv().get("ver_version"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotNull(next(welcome, NewGuideAct.class));
	}
}
