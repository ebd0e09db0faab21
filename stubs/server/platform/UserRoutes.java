package platform;

import java.util.ArrayList;

/** The merchant's account: login and what follows from it. */
final class UserRoutes {
	private UserRoutes() {
	}

	static void register(PlatformServer s) {
		s.route("/mer/user/merLoginMbs.do", call -> {
			Rec merchant = s.store().find("merchant", "mobile", call.param("mobile"));
			if (merchant == null || !merchant.get("password").equals(s.decrypt(call.param("loginPwd")))) {
				return Reply.fail("手机号或密码错误");
			}
			call.login(merchant);
			Reply reply = Reply.ok().items(new ArrayList<>());
			for (String key : new String[] { "posName", "posAddr", "contacts", "userRandom", "codeWord", "bag", "accountName",
					"accountNo", "terminalNo", "merchantNo", "incMerchantNo", "payMethod" }) {
				reply.body(key, merchant.get(key));
			}
			String message = merchant.getOrDefault("message", "");
			return reply.body("signFlag", merchant.getOrDefault("signFlag", "")).body("commpanyLogo", merchant.get("commpanyLogo"))
					.body("hasMessage", String.valueOf(!message.isEmpty()))
					.body("continueLogin", merchant.getOrDefault("continueLogin", "true")).body("message", message);
		});
	}
}
