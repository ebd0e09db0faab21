package platform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Transfers to a bank account and credit card repayments, paid by card, and their history. */
final class TransferRoutes {
	private TransferRoutes() {
	}

	/** A bank card number: 16-19 digits passing the Luhn check. */
	static boolean isCardNo(String no) {
		if (no == null || !no.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 - (d > 4 ? 9 : 0);
		}
		return sum % 10 == 0;
	}

	/** Checks MAC (cardPwd + account + amount) and PIN, then takes total from the card; null when done. */
	private static String pay(PlatformServer s, Call call, Rec card, String account, BigDecimal total) {
		return Cards.charge(s, call, card, call.param("cardPwd") + account + call.param("amount"), total);
	}

	static void register(PlatformServer s) {
		s.routeLoggedIn("/mer/merCardTransCheck.do", call -> isCardNo(call.param("bankCardNo")) ? Reply.ok() : Reply.fail("收款账号不是有效的银行卡号"));
		// The fee is the server's own: rate × amount, capped at transChargeMix.
		s.routeLoggedIn("/mer/merCardTrans.do", call -> {
			synchronized (s.store()) {
				Rec rates = s.store().all("transfer").get(0);
				BigDecimal amount = new BigDecimal(call.param("amount"));
				BigDecimal fee = amount.multiply(rates.money("transRates")).min(rates.money("transChargeMix"));
				String account = call.param("bankCardNo");
				Rec card = Cards.fromSwipe(s.store(), call);
				String refusal = isCardNo(account) ? pay(s, call, card, account, amount.add(fee)) : "收款账号不是有效的银行卡号";
				if (refusal != null) {
					return Reply.fail(refusal);
				}
				Rec trade = Cards.record(s.store(), call.merchant(), "转账汇款", amount, card).with("bankCardNo", account)
						.with("bankId", call.param("bankId")).with("bankName", call.param("bankName"))
						.with("userName", call.param("userName")).with("remark", call.param("remark"));
				trade.money("fee", fee);
				return Cards.answer(trade, call.merchant());
			}
		});
		s.routeLoggedIn("/mer/merCreditLoan.do", call -> {
			synchronized (s.store()) {
				BigDecimal amount = new BigDecimal(call.param("amount"));
				Rec card = Cards.fromSwipe(s.store(), call);
				String refusal = pay(s, call, card, call.param("creditNo"), amount);
				if (refusal != null) {
					return Reply.fail(refusal);
				}
				Rec trade = Cards.record(s.store(), call.merchant(), "信用卡还款", amount, card).with("creditNo", call.param("creditNo"))
						.with("creditUserName", call.param("creditUserName"));
				return Cards.answer(trade, call.merchant());
			}
		});
		// The merchant's earlier trades of transType (转账汇款 or 信用卡还款), newest first.
		s.routeLoggedIn("/mer/merTransHistory.do", call -> {
			Rec merchant = call.merchant();
			boolean credit = "信用卡还款".equals(call.param("transType"));
			List<Rec> items = new ArrayList<>();
			synchronized (s.store()) {
				for (Rec t : s.store().all("trade")) {
					if (t.get("merchant").equals(merchant.get("mobile")) && t.get("transType").equals(call.param("transType"))) {
						items.add(0, new Rec().with("bankName", t.getOrDefault("bankName", "")).with("amount", t.get("amount"))
								.with("userName", t.get(credit ? "creditUserName" : "userName"))
								.with("cardNo", t.get(credit ? "creditNo" : "bankCardNo")));
					}
				}
			}
			return Reply.ok().items(items);
		});
	}
}
