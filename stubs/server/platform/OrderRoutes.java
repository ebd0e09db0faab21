package platform;

import java.math.BigDecimal;

/**
 * Orders paid by card through /mer/module/posPay.do (top-ups and services): another interface creates the
 * order for the logged-in merchant, the app pays it by its orderNo with a swipe and the PIN.
 */
final class OrderRoutes {
	private OrderRoutes() {
	}

	/** A new unpaid order of the merchant; amount in yuan. */
	static Rec create(Store store, Rec merchant, String transType, BigDecimal amount) {
		Rec order = new Rec().with("orderNo", store.nextOrderId()).with("transType", transType)
				.with("merchant", merchant.get("mobile")).with("state", "未支付");
		order.money("amount", amount);
		return store.add("order", order);
	}

	static void register(PlatformServer s) {
		s.route("/mer/module/posPay.do", call -> {
			Rec merchant = call.merchant();
			synchronized (s.store()) {
				Rec order = s.store().find("order", "orderNo", call.param("orderNo"));
				Rec card = Cards.fromSwipe(s.store(), call);
				String refusal = refuse(s, call, merchant, order, card);
				if (refusal != null) {
					return Reply.flat().body("success", "false").body("msg", refusal);
				}
				paid(s.store(), merchant, order, card);
				return Reply.flat().body("success", "true").body("msg", "支付成功").body("transType", order.get("transType"))
						.body("amount", order.get("amount"));
			}
		});
	}

	/**
	 * Null when the merchant's unpaid order can be paid with the request's amount, MAC, card and PIN, and
	 * the card has been debited; else the reason.
	 */
	static String refuse(PlatformServer s, Call call, Rec merchant, Rec order, Rec card) {
		String refusal = refuseOrder(call, merchant, order);
		return refusal != null ? refusal : Cards.charge(s, call, card, call.param("cardPwd") + call.param("amount"), order.money("amount"));
	}

	/** Null when the order is the merchant's, unpaid, and the request's amount is its amount; else the reason. */
	static String refuseOrder(Call call, Rec merchant, Rec order) {
		if (merchant == null) {
			return "请先登录";
		} else if (order == null || !order.get("merchant").equals(merchant.get("mobile"))) {
			return "订单不存在";
		} else if (!"未支付".equals(order.get("state"))) {
			return "订单已支付";
		} else if (order.money("amount").compareTo(new BigDecimal(call.param("amount"))) != 0) {
			return "支付金额与订单不符";
		}
		return null;
	}

	/** Marks the order paid, credits an LB top-up's account, and records its trade. */
	static Rec paid(Store store, Rec merchant, Rec order, Rec card) {
		order.put("state", "已支付");
		Rec lb = store.find("lbAccount", "mobile", order.get("lbMobile"));
		if (lb != null) {
			lb.money("balance", lb.money("balance").add(order.money("amount")));
		}
		Rec trade = Cards.record(store, merchant, order.get("transType"), order.money("amount"), card);
		trade.put("orderNo", order.get("orderNo"));
		return trade;
	}
}
