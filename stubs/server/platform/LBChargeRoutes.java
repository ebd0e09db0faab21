package platform;

import java.math.BigDecimal;

/** LB account top-up: orders the top-up, which the app then pays by card through /mer/module/posPay.do. */
final class LBChargeRoutes {
	private LBChargeRoutes() {
	}

	static void register(PlatformServer s) {
		s.route("/mer/lbChargeOrder.do", call -> {
			Rec merchant = call.merchant();
			if (merchant == null) {
				return Reply.fail("请先登录");
			}
			Rec order = OrderRoutes.create(s.store(), merchant, "龙宝充值", new BigDecimal(call.param("amount")));
			order.put("lbMobile", call.param("mobile"));
			return Reply.ok().body("orderNo", order.get("orderNo")).body("transType", order.get("transType"))
					.body("amount", order.get("amount"));
		});
	}
}
