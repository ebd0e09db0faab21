package platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state, in memory: records by kind (merchant, card, bank, trade, …), seeded from seed.txt
 * ("kind|field=value|field=value…" a line). Callers synchronize on the store when they read and then write.
 */
public class Store {
	private final Map<String, List<Rec>> kinds = new HashMap<>();
	private long orderSeq;

	static Store seeded() {
		Store store = new Store();
		try (InputStream in = Store.class.getResourceAsStream("seed.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				Rec rec = new Rec();
				for (int i = 1; i < parts.length; i++) {
					String[] kv = parts[i].split("=", 2);
					rec.put(kv[0], kv.length > 1 ? kv[1] : "");
				}
				store.add(parts[0], rec);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return store;
	}

	public synchronized List<Rec> all(String kind) {
		return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** The first record of the kind whose field equals value, or null. */
	public synchronized Rec find(String kind, String field, String value) {
		for (Rec rec : all(kind)) {
			if (value != null && value.equals(rec.get(field))) {
				return rec;
			}
		}
		return null;
	}

	public synchronized Rec add(String kind, Rec rec) {
		all(kind).add(rec);
		return rec;
	}

	/** A new order number: the date (yyyyMMdd) and a six-digit sequence. */
	public synchronized String nextOrderId() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++orderSeq);
	}
}
