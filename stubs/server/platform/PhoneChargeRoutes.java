package platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Phone top-ups: the order (paid later through /mer/module/posPay.do) and the history of paid top-ups.
 * The carrier and province come from the number's prefix (seed lines "mobileSeg").
 */
final class PhoneChargeRoutes {
	static final String TYPE = "手机充值";

	private PhoneChargeRoutes() {
	}

	static void register(PlatformServer s) {
		// amount: the face value chosen (a chargeAmount line); answers amount = what the card pays (its price), price = the face value
		s.routeLoggedIn("/mer/phoneChargeOrder.do", call -> {
			Rec merchant = call.merchant();
			String mobile = call.param("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Reply.fail("请输入正确的手机号码");
			}
			Rec seg = null;
			for (Rec r : s.store().all("mobileSeg")) {
				if (mobile.startsWith(r.get("prefix"))) {
					seg = r;
				}
			}
			if (seg == null) {
				return Reply.fail("暂不支持该号段充值");
			}
			Rec face = s.store().find("chargeAmount", "amount", call.param("amount"));
			if (face == null) {
				return Reply.fail("充值金额有误");
			}
			Rec order;
			synchronized (s.store()) {
				order = OrderRoutes.create(s.store(), merchant, TYPE, face.money("price")).with("mobile", mobile);
				order.money("price", face.money("amount"));
			}
			return Reply.ok().body("mobile", mobile).body("province", seg.get("province")).body("catName", seg.get("catName"))
					.body("amount", order.get("amount")).body("price", face.get("amount")).body("orderNo", order.get("orderNo"))
					.body("backUrl", "/kamobile/mobChargeBack");
		});
		// the merchant's paid top-ups, newest first, between two dates (yyyy-MM-dd, inclusive); p counts from 1
		s.route("/kamobile/mobHistoryList", call -> {
			Rec merchant = call.merchant();
			String begin = call.param("create_time_begin"), end = call.param("create_time_end"), mobile = call.param("mobile_no");
			List<Map<String, String>> rows = new ArrayList<>();
			synchronized (s.store()) {
				for (Rec trade : s.store().all("trade")) {
					Rec order = s.store().find("order", "orderNo", trade.get("orderNo"));
					String day = trade.get("transTime").substring(0, 10);
					if (merchant != null && order != null && TYPE.equals(trade.get("transType")) && merchant.get("mobile").equals(trade.get("merchant"))
							&& day.compareTo(begin) >= 0 && day.compareTo(end) <= 0 && (mobile == null || mobile.isEmpty() || mobile.equals(order.get("mobile")))) {
						rows.add(new Rec().with("create_time", trade.get("transTime")).with("mobile", order.get("mobile")).with("amount", order.get("price")));
					}
				}
			}
			Collections.reverse(rows);
			int p = Math.max(1, Integer.parseInt(call.param("p")));
			return Reply.flat().body("totalPages", Reply.pageCount(rows)).body("number", p - 1).body("content", Reply.page(rows, p));
		});
	}
}
