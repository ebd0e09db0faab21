package platform;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/** What the card interfaces share: the swiped card, its PIN, the request's MAC, and trade records. */
final class Cards {
	private Cards() {
	}

	/** The card the swipe's track data names (trackMsg is the hex of "PAN=YYMM"), or null. */
	static Rec fromSwipe(Store store, Call call) {
		String track = call.param("trackMsg");
		if (track == null || track.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[track.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(track.substring(i * 2, i * 2 + 2), 16);
		}
		String[] panExpiry = new String(bytes, StandardCharsets.US_ASCII).split("=");
		Rec card = store.find("card", "pan", panExpiry[0]);
		return card != null && panExpiry.length == 2 && panExpiry[1].equals(card.get("expiry")) ? card : null;
	}

	/** Null when the card can be used with the request's PIN (cardPwd), else the reason. */
	static String refuse(PlatformServer s, Call call, Rec card) {
		if (card == null) {
			return "无效的银行卡";
		}
		if (!card.get("pin").equals(s.decrypt(call.param("cardPwd")))) {
			return "密码错误";
		}
		return null;
	}

	/** Takes the amount from the card's balance; null when done, else the reason. */
	static String debit(Rec card, BigDecimal amount) {
		if (card.money("balance").compareTo(amount) < 0) {
			return "卡内余额不足";
		}
		card.money("balance", card.money("balance").subtract(amount));
		return null;
	}

	/**
	 * A card payment's shared checks: transMac is good for macJoined (see macOk), the card and PIN are good,
	 * then the amount is taken from the card. Null when done, else the reason.
	 */
	static String charge(PlatformServer s, Call call, Rec card, String macJoined, BigDecimal amount) {
		if (!macOk(call, macJoined)) {
			return "交易数据校验失败";
		}
		String refusal = refuse(s, call, card);
		return refusal != null ? refusal : debit(card, amount);
	}

	/**
	 * Whether transMac is the MD5 of the swipe's device number (divNo) and track data, the given request
	 * parts joined, and the swipe's time (transTime), as the app computes it.
	 */
	static boolean macOk(Call call, String joined) {
		return md5(call.param("divNo") + call.param("trackMsg") + joined + call.param("transTime")).equals(call.param("transMac"));
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String masked(String pan) {
		return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
	}

	/** Records a trade of the merchant; amount in yuan. */
	static Rec record(Store store, Rec merchant, String type, BigDecimal amount, Rec card) {
		Rec trade = new Rec().with("orderId", store.nextOrderId()).with("transType", type)
				.with("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.with("merchant", merchant.get("mobile")).with("cardNo", card == null ? "" : card.get("pan"))
				.with("state", "成功");
		trade.money("amount", amount);
		return store.add("trade", trade);
	}

	/** The answer the app's SmallDeviceController reads after a card trade. */
	static Reply answer(Rec trade, Rec merchant) {
		return Reply.ok().body("transType", trade.get("transType")).body("orderId", trade.get("orderId"))
				.body("amount", trade.get("amount")).body("cardNo", trade.get("cardNo").isEmpty() ? "" : masked(trade.get("cardNo")))
				.body("transTime", trade.get("transTime")).body("posMid", merchant.get("merchantNo"))
				.body("terminalNo", merchant.get("terminalNo"));
	}
}
