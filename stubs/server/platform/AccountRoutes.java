package platform;

import java.security.SecureRandom;

/** The merchant's account besides login: logout, password change, forgotten password, registration. */
final class AccountRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountRoutes() {
	}

	static void register(PlatformServer s) {
		s.route("/mer/user/merLogoutUser.do", call -> {
			call.logout();
			return Reply.ok();
		});
		s.routeLoggedIn("/mer/user/merUpdateLoginPwd.do", call -> {
			Rec merchant = call.merchant();
			String newPwd = s.decrypt(call.param("newLoginPwd"));
			synchronized (s.store()) {
				if (!merchant.get("password").equals(s.decrypt(call.param("loginPwd")))) {
					return Reply.fail("原密码错误");
				} else if (newPwd == null || newPwd.isEmpty()) {
					return Reply.fail("新密码无效");
				}
				merchant.put("password", newPwd);
			}
			return Reply.ok();
		});
		s.route("/mer/pub/forgetPwd.do", call -> {
			synchronized (s.store()) {
				Rec merchant = s.store().find("merchant", "mobile", call.param("mobile"));
				if (merchant == null || !merchant.get("idCard").equalsIgnoreCase(String.valueOf(call.param("id_card_no")))
						|| !merchant.get("question").equals(call.param("question")) || !merchant.get("answer").equals(call.param("answer"))) {
					return Reply.fail("手机号、身份证号或密保信息不正确");
				}
				String pwd = String.format("%06d", RANDOM.nextInt(1000000));
				merchant.put("password", pwd);
				// 短信不真发，留在 store 里
				s.store().add("sms", new Rec().with("mobile", merchant.get("mobile")).with("context", "您的新登录密码为" + pwd + "，请登录后修改。"));
			}
			return Reply.ok();
		});
		s.route("/mer/pub/merRegister.do", call -> {
			String mobile = call.param("mobile");
			String pwd = s.decrypt(call.param("loginPwd"));
			synchronized (s.store()) {
				if (s.store().find("merchant", "mobile", mobile) != null) {
					return Reply.fail("该手机号已注册");
				} else if (pwd == null || pwd.isEmpty()) {
					return Reply.fail("密码无效");
				}
				Rec merchant = new Rec().with("mobile", mobile).with("password", pwd).with("posName", call.param("posName"))
						.with("posAddr", "").with("contacts", "").with("merchantNo", "M" + mobile.substring(5))
						.with("terminalNo", "T" + mobile.substring(5)).with("incMerchantNo", "I" + mobile.substring(5))
						.with("payMethod", "10").with("bag", "0.00").with("accountName", "").with("accountNo", "")
						.with("userRandom", String.format("%04X", RANDOM.nextInt(0x10000))).with("codeWord", "").with("commpanyLogo", "")
						.with("idCard", call.param("id_card_no")).with("question", call.param("question"))
						.with("answer", call.param("answer")).with("ksn", call.param("divNo"));
				s.store().add("merchant", merchant);
			}
			return Reply.ok();
		});
	}
}
