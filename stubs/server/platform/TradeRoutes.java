package platform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's trades: /mer/merTradeList.do lists them between two dates (yyyy-MM-dd) and of a type (全部 = any),
 * newest first, ten a page (page from 1); /mer/merBackOut.do revokes a 消费 once, paid back to the same card.
 */
final class TradeRoutes {
	private TradeRoutes() {
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/merTradeList.do", call -> {
			Rec merchant = call.merchant();
			String type = call.param("transType");
			List<Rec> found = new ArrayList<>();
			synchronized (s.store()) {
				for (Rec trade : s.store().all("trade")) {
					String day = trade.get("transTime").substring(0, 10);
					if (trade.get("merchant").equals(merchant.get("mobile")) && day.compareTo(call.param("beginDate")) >= 0
							&& day.compareTo(call.param("endDate")) <= 0 && ("全部".equals(type) || trade.get("transType").equals(type))) {
						Rec row = new Rec();
						row.putAll(trade);
						row.put("cardNo", trade.get("cardNo").isEmpty() ? "" : Cards.masked(trade.get("cardNo")));
						found.add(0, row);
					}
				}
			}
			int page = Integer.parseInt(call.param("page"));
			return Reply.ok().body("totalPages", String.valueOf(Reply.pageCount(found))).body("page", String.valueOf(page))
					.items(Reply.page(found, page));
		});
		s.routeLoggedIn("/mer/merBackOut.do", call -> {
			Rec merchant = call.merchant();
			synchronized (s.store()) {
				Rec trade = s.store().find("trade", "orderId", call.param("orderId"));
				Rec card = Cards.fromSwipe(s.store(), call);
				String refusal;
				if (trade == null || !trade.get("merchant").equals(merchant.get("mobile")) || !"消费".equals(trade.get("transType"))) {
					refusal = "原交易不存在";
				} else if (!"成功".equals(trade.get("state"))) {
					refusal = "该交易已撤销";
				} else if (!Cards.macOk(call, call.param("cardPwd") + call.param("orderId") + call.param("amount"))) {
					refusal = "交易数据校验失败";
				} else {
					refusal = Cards.refuse(s, call, card);
				}
				if (refusal == null && !card.get("pan").equals(trade.get("cardNo"))) {
					refusal = "请刷原交易的银行卡";
				}
				if (refusal != null) {
					return Reply.fail(refusal);
				}
				BigDecimal amount = trade.money("amount");
				card.money("balance", card.money("balance").add(amount));
				merchant.money("bag", merchant.money("bag").subtract(amount));
				trade.put("state", "已撤销");
				return Cards.answer(Cards.record(s.store(), merchant, "消费撤销", amount, card), merchant);
			}
		});
	}
}
