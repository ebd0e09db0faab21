package platform;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * Card-not-present payment (快捷支付): an SMS code is sent to the phone (kept as kind "sms"), then the card
 * named by its number is debited when the code and the card holder match. With an orderNo it pays that order
 * as posPay does.
 */
final class QuickPayRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();

	private QuickPayRoutes() {
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/quickPaySms.do", call -> {
			synchronized (s.store()) {
				Rec sms = s.store().find("sms", "mobile", call.param("mobile"));
				if (sms == null) {
					sms = s.store().add("sms", new Rec().with("mobile", call.param("mobile")));
				}
				sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
			}
			return Reply.ok();
		});
		s.routeLoggedIn("/mer/quickPay.do", call -> {
			Rec merchant = call.merchant();
			synchronized (s.store()) {
				Rec sms = s.store().find("sms", "mobile", call.param("mobile"));
				Rec card = s.store().find("card", "pan", call.param("cardNo"));
				Rec order = s.store().find("order", "orderNo", call.param("orderNo"));
				BigDecimal amount = new BigDecimal(call.param("amount"));
				String refusal = call.param("orderNo") == null ? null : OrderRoutes.refuseOrder(call, merchant, order);
				if (refusal == null) {
					refusal = refuse(call, sms, card, amount);
				}
				if (refusal != null) {
					return Reply.fail(refusal);
				}
				s.store().all("sms").remove(sms);
				Rec trade = order == null ? Cards.record(s.store(), merchant, "快捷支付", amount, card) : OrderRoutes.paid(s.store(), merchant, order, card);
				return Cards.answer(trade, merchant);
			}
		});
	}

	/** Null when the SMS code and the card holder match and the card has been debited; else the reason. */
	private static String refuse(Call call, Rec sms, Rec card, BigDecimal amount) {
		if (sms == null || !sms.get("code").equals(call.param("authCode"))) {
			return "验证码错误";
		} else if (card == null) {
			return "无效的银行卡";
		} else if (!card.get("holder").equals(call.param("userName"))) {
			return "持卡人姓名与银行卡不符";
		}
		return Cards.debit(card, amount);
	}
}
