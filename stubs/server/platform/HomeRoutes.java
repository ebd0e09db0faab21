package platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The home screen's ads (with their pictures and pages, served here) and the merchant's advice. */
final class HomeRoutes {
	private HomeRoutes() {
	}

	static void register(PlatformServer s) {
		s.route("/mer/pub/merGetAdInfo.do", call -> {
			// ImageLoader and the WebView need absolute addresses: this server's own, as the app called it
			String base = "http://" + call.header("Host");
			List<Map<String, String>> items = new ArrayList<>();
			for (Rec ad : s.store().all("ad")) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("picUrl", base + "/ad/pic.png?id=" + ad.get("id"));
				item.put("linkUrl", base + "/ad/page.html?id=" + ad.get("id"));
				item.put("adTitile", ad.get("adTitile"));
				items.add(item);
			}
			return Reply.ok().items(items);
		});
		s.route("/ad/pic.png", call -> {
			Rec ad = s.store().find("ad", "id", call.param("id"));
			if (ad == null) {
				return null;
			}
			// a 320x80 picture in the ad's colour
			BufferedImage image = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[320 * 80];
			Arrays.fill(pixels, Integer.parseInt(ad.get("color"), 16));
			image.setRGB(0, 0, 320, 80, pixels, 0, 320);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return Reply.raw(png.toByteArray(), "image/png");
		});
		// The ad's page is built here from its adTitile and text fields instead of being fetched
		// from the ad's own site.
		s.route("/ad/page.html", call -> {
			Rec ad = s.store().find("ad", "id", call.param("id"));
			if (ad == null) {
				return null;
			}
			String html = "<html><head><meta charset=\"utf-8\"><title>" + ad.get("adTitile") + "</title></head><body><h3>"
					+ ad.get("adTitile") + "</h3><p>" + ad.get("text") + "</p></body></html>";
			return Reply.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		});
		s.routeLoggedIn("/mer/user/merAdvice.do", call -> {
			Rec merchant = call.merchant();
			s.store().add("advice", new Rec().with("merchant", merchant.get("mobile")).with("adviceMsg", call.param("adviceMsg"))
					.with("linkNo", call.param("linkNo")));
			return Reply.ok();
		});
	}
}
