package platform;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An answer. ok()/fail() give {"header":{succeed,errMsg,mbsSeqNo},"body":{…},"items":[…]};
 * flat() gives the plain object the /mer/module/* and page interfaces use; raw() sends other content.
 */
public class Reply {
	private static final int PAGE_SIZE = 10;
	private final Map<String, Object> header;
	private final Map<String, Object> body = new LinkedHashMap<>();
	private List<?> items = new ArrayList<>();
	private byte[] raw;
	private String contentType = "application/json; charset=UTF-8";

	private Reply(Map<String, Object> header) {
		this.header = header;
	}

	public static Reply ok() {
		Map<String, Object> header = new LinkedHashMap<>();
		header.put("succeed", "true");
		header.put("errMsg", "");
		return new Reply(header);
	}

	public static Reply fail(String errMsg) {
		Map<String, Object> header = new LinkedHashMap<>();
		header.put("succeed", "false");
		header.put("errMsg", errMsg);
		return new Reply(header);
	}

	public static Reply flat() {
		return new Reply(null);
	}

	public static Reply raw(byte[] data, String contentType) {
		Reply reply = new Reply(null);
		reply.raw = data;
		reply.contentType = contentType;
		return reply;
	}

	/** A body value; for flat() answers a top-level value. */
	public Reply body(String key, Object value) {
		body.put(key, value);
		return this;
	}

	public Reply items(List<?> items) {
		this.items = items;
		return this;
	}

	/** Page p (from 1) of rows, ten a page as the app's lists ask for them; past the last page, none. */
	static <T> List<T> page(List<T> rows, int p) {
		int from = Math.min((p - 1) * PAGE_SIZE, rows.size());
		return rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
	}

	/** How many pages rows fill. */
	static int pageCount(List<?> rows) {
		return (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	String contentType() {
		return contentType;
	}

	byte[] bytes(String mbsSeqNo) {
		if (raw != null) {
			return raw;
		}
		Object json;
		if (header == null) {
			json = body;
		} else {
			header.put("mbsSeqNo", mbsSeqNo);
			Map<String, Object> all = new LinkedHashMap<>();
			all.put("header", header);
			all.put("body", body);
			all.put("items", items);
			json = all;
		}
		return Json.write(json).getBytes(StandardCharsets.UTF_8);
	}
}
