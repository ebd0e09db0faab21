package platform;

/**
 * QR code payment: the code the app scans names an order (kind "qrorder": code, title, price, state);
 * the merchant pays it from his account balance ("bag").
 */
final class QrcRoutes {
	private QrcRoutes() {
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/qrc/qrcOrder.do", call -> {
			Rec order = s.store().find("qrorder", "code", call.param("code"));
			if (order == null) {
				return Reply.fail("订单不存在");
			}
			return Reply.ok().body("title", order.get("title")).body("price", order.get("price"));
		});
		s.routeLoggedIn("/mer/qrc/qrcPay.do", call -> {
			Rec merchant = call.merchant();
			synchronized (s.store()) {
				Rec order = s.store().find("qrorder", "code", call.param("code"));
				if (order == null) {
					return Reply.fail("订单不存在");
				}
				if (!"未支付".equals(order.get("state"))) {
					return Reply.fail("订单已支付");
				}
				if (merchant.money("bag").compareTo(order.money("price")) < 0) {
					return Reply.fail("账户余额不足");
				}
				merchant.money("bag", merchant.money("bag").subtract(order.money("price")));
				order.put("state", "已支付");
				Cards.record(s.store(), merchant, "二维码支付", order.money("price"), null).put("orderNo", order.get("code"));
				return Reply.ok().body("bag", merchant.get("bag"));
			}
		});
	}
}
