package platform;

import java.math.BigDecimal;

/** Test data: a trade of the merchant by the card made straight in the store (card debited, bag credited). */
public final class Purchases {
	private Purchases() {
	}

	public static Rec make(PlatformServer s, String mobile, String type, String pan, String amount) {
		Rec merchant = s.store().find("merchant", "mobile", mobile);
		Rec card = s.store().find("card", "pan", pan);
		BigDecimal money = new BigDecimal(amount);
		Cards.debit(card, money);
		merchant.money("bag", merchant.money("bag").add(money));
		return Cards.record(s.store(), merchant, type, money, card);
	}
}
