package platform;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The merchant's lottery account: balances, top-up orders paid by card, and the lottery pages, which this
 * server serves itself (/lottery/page.do).
 */
final class LotteryRoutes {
	private static final String TYPE = "彩票充值";
	private static final Map<String, String> PAGES = new LinkedHashMap<>();
	static {
		String[] pages = { "ssq", "双色球", "DLT", "大乐透", "3d", "福彩3D", "307", "七乐彩", "QXC", "七星彩", "22X5", "22选5", "PL3", "排列三",
				"PL5", "排列五", "ZQSSC", "时时彩", "JX11X5", "11选5", "index", "购彩大厅", "myacc", "我的账户" };
		for (int i = 0; i < pages.length; i += 2) {
			PAGES.put(pages[i], pages[i + 1]);
		}
	}

	private LotteryRoutes() {
	}

	private static String pageUrl(PlatformServer s, String pageid) {
		return "http://127.0.0.1:" + s.port() + "/lottery/page.do?pageid=" + pageid;
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/merLotteryBalance.do", call -> {
			Rec account = s.store().find("lottery", "merchant", call.merchant().get("mobile"));
			if (account == null) {
				return Reply.fail("未开通彩票账户");
			}
			return Reply.ok().body("mobile", account.get("mobile")).body("accountMoney", account.get("accountMoney"))
					.body("bonusMoney", account.get("bonusMoney")).body("giftMoney", account.get("giftMoney"));
		});
		s.routeLoggedIn("/mer/merLotteryOrder.do", call -> {
			Rec merchant = call.merchant();
			Rec order = OrderRoutes.create(s.store(), merchant, TYPE, new BigDecimal(call.param("amount")));
			return Reply.ok().body("partnerId", merchant.get("merchantNo")).body("partnerName", merchant.get("posName"))
					.body("amount", order.get("amount")).body("orderid", order.get("orderNo"))
					.body("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.body("pageUrl", pageUrl(s, "myacc")).body("pageUrlMark", "myacc");
		});
		s.routeLoggedIn("/mer/merLotteryLogin.do", call -> {
			String pageid = call.param("pageid");
			return PAGES.containsKey(pageid) ? Reply.ok().body("url", pageUrl(s, pageid)) : Reply.fail("无效的页面");
		});
		// Each lottery page is just its name and one link back to the index page; a pageid not in
		// PAGES makes the handler return null.
		s.route("/lottery/page.do", call -> {
			String name = PAGES.get(call.param("pageid"));
			if (name == null) {
				return null;
			}
			String html = "<html><head><meta charset=\"UTF-8\"><title>" + name + "</title></head><body><h3>" + name
					+ "</h3><a href=\"page.do?pageid=index&amp;to=clientjump\">返回彩票充值</a></body></html>";
			return Reply.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		});
		// Pays a top-up order by card (SmallReceiveDebtAct, flag CaipChargeComAct) and credits the lottery account.
		s.routeLoggedIn("/mer/merLotteryPay.do", call -> {
			Rec merchant = call.merchant();
			synchronized (s.store()) {
				Rec order = s.store().find("order", "orderNo", call.param("orderid"));
				Rec account = s.store().find("lottery", "merchant", merchant.get("mobile"));
				Rec card = Cards.fromSwipe(s.store(), call);
				if (order != null && !TYPE.equals(order.get("transType"))) {
					order = null;
				}
				String refusal = account == null ? "未开通彩票账户" : OrderRoutes.refuse(s, call, merchant, order, card);
				if (refusal != null) {
					return Reply.fail(refusal);
				}
				account.money("accountMoney", account.money("accountMoney").add(order.money("amount")));
				Rec trade = OrderRoutes.paid(s.store(), merchant, order, card);
				return Cards.answer(trade, merchant);
			}
		});
	}
}
