/*
 * Stand-in app server for the plug-in's app server client (me.tallalia.utils.v6.hakar), written for
 * this project: the real server can't be had here. It answers on this machine only:
 *   GET  /myip           the caller's address (an address source for Connector)
 *   POST /hakar/<token>  a JSON result, signed with the MD5 of the JSON without "sign", worked out
 *                        from the request: token, JSON validity and the auth fields.
 * Start: java -cp stubs/target/classes:<gson> hakar.standin.AppServer PORT TOKEN [USERNAME PASSWORD]
 */
package hakar.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AppServer {
	private final String token;
	private final String username;
	private final String password;
	private final HttpServer server;

	public AppServer(int port, String token, String username, String password) throws IOException {
		this.token = token;
		this.username = username;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/myip", exchange -> answer(exchange, exchange.getRemoteAddress().getAddress().getHostAddress()));
		server.createContext("/hakar/", exchange -> answer(exchange, handle(exchange)));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String handle(HttpExchange exchange) throws IOException {
		String requestToken = exchange.getRequestURI().getPath().substring("/hakar/".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject request;
		try {
			request = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			return sign(result("VALIDATION_ERROR", 952125, "invalid json"));
		}
		if (!requestToken.equals(token)) {
			return sign(result("VALIDATION_ERROR", 952121, "unknown application token"));
		}
		if (request.has("auth")) {
			JsonObject auth = request.getAsJsonObject("auth");
			boolean valid = username != null && auth.has("username") && auth.has("password")
					&& username.equals(auth.get("username").getAsString())
					&& digest("SHA-256", password).equals(auth.get("password").getAsString());
			if (!valid) {
				return sign(result("VALIDATION_ERROR", 952127, "wrong username or password"));
			}
		}
		JsonObject result = result("OK", 0, "accepted");
		result.addProperty("ip", request.has("ip") ? request.get("ip").getAsString() : "");
		result.addProperty("authorized", request.has("auth"));
		return sign(result);
	}

	private static JsonObject result(String type, int code, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("resultType", type);
		result.addProperty("resultCode", code);
		result.addProperty("resultMessage", message);
		return result;
	}

	private static String sign(JsonObject result) {
		result.addProperty("sign", digest("MD5", result.toString()));
		return result.toString();
	}

	static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%0" + (hash.length * 2) + "x", new BigInteger(1, hash));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(Integer.parseInt(args[0]), args[1], args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
		System.out.println("[app server] listening on 127.0.0.1:" + server.getPort());
	}
}
