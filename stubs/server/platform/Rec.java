package platform;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;

/** One record of the store (a merchant, a card, a trade, …): named string fields. */
public class Rec extends LinkedHashMap<String, String> {
	public BigDecimal money(String key) {
		String value = get(key);
		return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}

	public void money(String key, BigDecimal value) {
		put(key, value.setScale(2, RoundingMode.HALF_UP).toPlainString());
	}

	public Rec with(String key, String value) {
		put(key, value);
		return this;
	}
}
