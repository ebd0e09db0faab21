/*
 * Exactly one of out and dataOut is set, depending on whether Action or JsonAction parsed the
 * reply. The session getters go to the Session singleton on each call.
 */
package com.albeza.bpaybox.pub.map;

import com.albeza.bpaybox.json.parse.DataOut;
import com.albeza.bpaybox.pub.Session;

/**
 * 一次应答的上下文：应答数据及会话的 act/user/env。
 */
public class AreaContext {
	private final OutMap out;
	private final DataOut dataOut;

	public AreaContext(OutMap out, DataOut dataOut) {
		this.out = out;
		this.dataOut = dataOut;
	}

	public OutMap getOut() {
		return out;
	}

	public DataOut getDataOut() {
		return dataOut;
	}

	public SessionMap getAct() {
		return Session.getSession().getAct();
	}

	public SessionMap getUser() {
		return Session.getSession().getUser();
	}

	public SessionMap getEnv() {
		return Session.getSession().getEnv();
	}
}
