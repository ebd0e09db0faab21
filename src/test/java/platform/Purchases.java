/*
 * Builds test data by calling the server's store and the Cards and OrderRoutes helpers directly,
 * with no request to the server.
 */
package platform;

import java.math.BigDecimal;

/** Test data made straight in the store: a trade of the merchant by the card (card debited, bag credited), an unpaid order. */
public final class Purchases {
	private Purchases() {
	}

	/**
	 * Finds the merchant by mobile and the card by pan; the amount is parsed as an exact decimal,
	 * so "29.90" goes to Cards.debit, is added to the bag, and is recorded with the card.
	 */
	public static Rec make(PlatformServer s, String mobile, String type, String pan, String amount) {
		Rec merchant = s.store().find("merchant", "mobile", mobile);
		Rec card = s.store().find("card", "pan", pan);
		BigDecimal money = new BigDecimal(amount);
		Cards.debit(card, money);
		merchant.money("bag", merchant.money("bag").add(money));
		return Cards.record(s.store(), merchant, type, money, card);
	}

	public static Rec order(PlatformServer s, String mobile, String type, String amount) {
		return OrderRoutes.create(s.store(), s.store().find("merchant", "mobile", mobile), type, new BigDecimal(amount));
	}
}
