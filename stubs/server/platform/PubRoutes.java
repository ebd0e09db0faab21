package platform;

import java.util.ArrayList;
import java.util.List;

/** Public data every start asks for. */
final class PubRoutes {
	private PubRoutes() {
	}

	static void register(PlatformServer s) {
		s.route("/mer/pub/merPubData.do", call -> {
			Rec pub = s.store().all("pub").get(0);
			List<Rec> amounts = new ArrayList<>(s.store().all("chargeAmount"));
			Rec trans = s.store().all("transfer").get(0);
			return Reply.ok().body("loginPubkey", s.publicKey()).body("hsmMerKeyGroup", pub.get("hsmMerKeyGroup"))
					.body("version", pub.get("version")).body("downloadUrl", pub.get("downloadUrl"))
					.body("verDesc", pub.get("verDesc")).body("downFlag", pub.get("downFlag"))
					.body("mobileChargeAmount", amounts).body("banks", new ArrayList<>(s.store().all("bank")))
					.body("transRates", trans.get("transRates")).body("transChargeMix", trans.get("transChargeMix"))
					.body("oneTimeMon", trans.get("oneTimeMon"));
		});
	}
}
