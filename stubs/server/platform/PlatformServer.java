/*
 * Stand-in for the merchant platform's server (which can't be had): a small working replacement with its
 * state in memory, seeded from seed.txt beside it. Each feature's routes live in their own *Routes class.
 * Start: java -cp <classes> platform.PlatformServer <port>   (listens on 127.0.0.1 only)
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class PlatformServer {
	public interface Route {
		Reply handle(Call call) throws Exception;
	}

	private final HttpServer http;
	private final Store store = Store.seeded();
	private final KeyPair keys;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	final Map<String, Rec> sessions = new ConcurrentHashMap<>();

	private PlatformServer(int port) throws IOException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		PubRoutes.register(this);
		UserRoutes.register(this);
		OrderRoutes.register(this);
		QrcRoutes.register(this);
		TransferRoutes.register(this);
		HomeRoutes.register(this);
		PayRoutes.register(this);
		LotteryRoutes.register(this);
		QuickPayRoutes.register(this);
		LBChargeRoutes.register(this);
		PhoneChargeRoutes.register(this);
		TradeRoutes.register(this);
		AccountRoutes.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static PlatformServer start(int port) throws IOException {
		return new PlatformServer(port);
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = start(Integer.parseInt(args[0]));
		System.out.println("platform server on http://127.0.0.1:" + server.port());
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** A route for the logged-in merchant: a call without his session is refused with 请先登录. */
	public void routeLoggedIn(String path, Route route) {
		route(path, call -> call.merchant() == null ? Reply.fail("请先登录") : route.handle(call));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public Store store() {
		return store;
	}

	/** The RSA public key the app encrypts passwords and PINs with (Base64 X.509). */
	public String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Decrypts what the app's EncRSA.EncPass made; null when it can't be read. */
	public String decrypt(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		Call call = null;
		try {
			call = new Call(this, exchange);
			Route route = routes.get(exchange.getRequestURI().getPath());
			reply = route == null ? null : route.handle(call);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.fail("系统错误：" + e.getMessage());
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = reply.bytes(call == null ? null : call.param("mbsSeqNo"));
		exchange.getResponseHeaders().set("Content-Type", reply.contentType());
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
