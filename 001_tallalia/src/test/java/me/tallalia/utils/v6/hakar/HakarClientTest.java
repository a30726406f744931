/*
 * Starts one local app server for the whole class on a free port and points the client at it
 * through system properties, which the static block sets before any Connector is built. The first
 * test waits until the connector has learned its address, then sends requests with right and wrong
 * token and password and checks each result. The second test parses broken answers directly.
 */
package me.tallalia.utils.v6.hakar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import hakar.standin.AppServer;

/** The app server client against the stand-in app server on this machine. */
class HakarClientTest {
	static final AppServer server;

	static {
		try {
			// Port 0 lets the system pick a free port, which is read back below to build the base
			// address.
			server = new AppServer(0, "token", "user", "secret");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String base = "http://127.0.0.1:" + server.getPort();
		// The connector learns its own address from these sources; the test later expects that
		// address to be the one of this machine.
		System.setProperty("hakar.ipSources", base + "/missing," + base + "/myip");
		System.setProperty("hakar.url", base + "/hakar/");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * Sends one authenticated request and waits up to 10 seconds for the result passed to
	 * afterProcessing.
	 */
	static Result send(Connector connector, String token, String password) throws Exception {
		CompletableFuture<Result> answer = new CompletableFuture<>();
		connector.request(token).auth("user", password).afterProcessing(answer::complete).apply();
		return answer.get(10, TimeUnit.SECONDS);
	}

	@Test
	void requestsAreSignedAndVerified() throws Exception {
		Connector connector = new Connector("token", Logger.getLogger("hakar"));
		CompletableFuture<Void> ready = new CompletableFuture<>();
		// The callback is set before tryToBeReady so that readiness is signalled even when it
		// arrives asynchronously.
		connector.setWhenReady(() -> ready.complete(null));
		connector.tryToBeReady();
		ready.get(20, TimeUnit.SECONDS);
		assertEquals("127.0.0.1", connector.getIp());

		Result result = send(connector, "token", "secret");
		assertEquals(Result.Type.NORMAL, result.getType());
		assertEquals("127.0.0.1", result.strings().unwrap("ip"));
		// A token other than the server's gives a validation error; a wrong password is checked
		// only by the exact result code it returns.
		assertEquals(Result.Type.BASIC_VALIDATION_ERROR, send(connector, "other", "secret").getType());
		assertEquals(952127, send(connector, "token", "wrong").getCode());

		// a failure while handling the answer reaches the log
		CompletableFuture<Throwable> logged = new CompletableFuture<>();
		// Captures the first log record that carries a throwable.
		connector.getLogger().addHandler(new Handler() {
			@Override public void publish(LogRecord record) { if (record.getThrown() != null) logged.complete(record.getThrown()); }
			@Override public void flush() {}
			@Override public void close() {}
		});
		connector.request().afterProcessing(r -> { throw new IllegalStateException("handler"); }).apply();
		// The logged throwable wraps the handler's exception, so its message is read from the
		// cause.
		assertEquals("handler", logged.get(10, TimeUnit.SECONDS).getCause().getMessage());
	}

	@Test
	void brokenAnswersAreReported() {
		assertEquals(Result.Type.INVALID_JSON, Result.parse("{broken").getType());
		// A well-formed answer whose sign field does not match is rejected as an invalid
		// signature.
		assertEquals(Result.Type.INVALID_SIGNATURE, Result.parse("{\"resultType\":\"OK\",\"resultCode\":0,\"sign\":\"00\"}").getType());
	}
}
