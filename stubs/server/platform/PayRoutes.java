package platform;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Card payment (收款): the order number, the trade itself, its signature, the receipt SMS and the device
 * report that follows it; and the card balance query. All need the merchant logged in.
 */
final class PayRoutes {
	private PayRoutes() {
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/billNo.do", call -> Reply.ok().body("orderId", s.store().nextOrderId()));
		s.routeLoggedIn("/mer/merGather.do", call -> {
			Rec merchant = call.merchant();
			synchronized (s.store()) {
				String amount = call.param("amount");
				// hmac as the app's SmallReceiveDebtAct.calHmac makes it: the bill number plus 20181818
				String hmac = Cards.md5(merchant.get("mobile") + amount + call.param("trackMsg")
						+ (Long.parseLong(call.param("billNo")) + 20181818));
				Rec card = Cards.fromSwipe(s.store(), call);
				String refusal = hmac.equals(call.param("hmac")) ? Cards.charge(s, call, card, call.param("cardPwd") + amount, new BigDecimal(amount))
						: "交易数据校验失败";
				if (refusal != null) {
					return Reply.fail(refusal);
				}
				merchant.money("bag", merchant.money("bag").add(new BigDecimal(amount)));
				Rec trade = Cards.record(s.store(), merchant, "消费", new BigDecimal(amount), card);
				trade.put("orderId", call.param("billNo"));
				trade.put("terminalNo", merchant.get("terminalNo"));
				return Cards.answer(trade, merchant);
			}
		});
		s.routeLoggedIn("/mer/merQueryBalnce.do", call -> {
			Rec card = Cards.fromSwipe(s.store(), call);
			String refusal = Cards.refuse(s, call, card);
			return refusal != null ? Reply.fail(refusal)
					: Reply.ok().body("balance", card.get("balance")).body("bankName", card.get("bank"))
							.body("accType", card.get("accType")).body("cardNo", Cards.masked(card.get("pan")));
		});
		s.routeLoggedIn("/mer/uploadSign.do", call -> {
			// The signature picture only goes into the store's "signature" list, Base64-encoded
			// and keyed by the orderId part, and is passed on nowhere else.
			Map<String, byte[]> parts = parts(call);
			s.store().add("signature", new Rec().with("orderId", new String(parts.get("orderId"), StandardCharsets.UTF_8))
					.with("png", Base64.getEncoder().encodeToString(parts.get("signature"))));
			return Reply.ok();
		});
		// Sends no text message: it only keeps the receipt in the store's "sms" list, just as
		// forgetPwd keeps the new password there.
		s.routeLoggedIn("/mer/pub/sendSms.do", call -> {
			s.store().add("sms", new Rec().with("mobile", call.param("mobile")).with("context", call.param("context"))
					.with("merchant", call.merchant().get("mobile")));
			return Reply.ok();
		});
		// Only records the device report in the store's "devInfo" list under the logged-in
		// merchant; nothing else reads it here.
		s.routeLoggedIn("/mer/user/merDevInfo.do", call -> {
			Rec report = new Rec().with("merchant", call.merchant().get("mobile"));
			for (String key : new String[] { "mobile", "os", "app_version", "os_version", "uuid", "display", "province", "city",
					"stree", "transType", "orderId" }) {
				report.put(key, call.param(key));
			}
			s.store().add("devInfo", report);
			return Reply.ok();
		});
	}

	/** The parts of a multipart/form-data body by field name, their bytes as sent. */
	private static Map<String, byte[]> parts(Call call) {
		String type = call.header("Content-Type");
		String body = new String(call.body(), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int data = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (data >= 0 && name >= 0 && name < data) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						part.substring(data + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}
}
