package platform;

import java.math.BigDecimal;

/**
 * LB account top-up: orders the top-up of an LB account (seed lines "lbAccount", by mobile), which the app
 * then pays by card through /mer/module/posPay.do; paying it raises the account's balance.
 */
final class LBChargeRoutes {
	private LBChargeRoutes() {
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/lbChargeOrder.do", call -> {
			Rec merchant = call.merchant();
			if (s.store().find("lbAccount", "mobile", call.param("mobile")) == null) {
				return Reply.fail("龙宝账户不存在");
			}
			Rec order = OrderRoutes.create(s.store(), merchant, "龙宝充值", new BigDecimal(call.param("amount")));
			order.put("lbMobile", call.param("mobile"));
			return Reply.ok().body("orderNo", order.get("orderNo")).body("transType", order.get("transType"))
					.body("amount", order.get("amount"));
		});
	}
}
