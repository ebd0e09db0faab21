/*
 * Process-wide holder of three SessionMaps, created on the first getSession call. Every
 * AreaContext getter reads these same maps, so values set while handling one reply are seen by
 * later screens.
 */
package com.albeza.bpaybox.pub;

import com.albeza.bpaybox.pub.map.SessionMap;

/**
 * 会话数据：act 为当前业务流程的数据，user 为登录用户的数据，env 为服务器下发的公共参数。
 */
public class Session {
	private static Session session;
	private final SessionMap act = new SessionMap();
	private final SessionMap user = new SessionMap();
	private final SessionMap env = new SessionMap();

	public static synchronized Session getSession() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	public SessionMap getAct() {
		return act;
	}

	public SessionMap getUser() {
		return user;
	}

	public SessionMap getEnv() {
		return env;
	}

	public void clearAll() {
		act.clear();
		user.clear();
		// After this, env lookups such as loginPubkeys or mobileChargeAmounts find nothing until
		// the values are set again.
		env.clear();
	}
}
