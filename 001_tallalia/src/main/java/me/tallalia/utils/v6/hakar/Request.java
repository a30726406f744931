/*
 * Builds a JSON request body, posts it to a URL formed from a base address plus the token, and
 * passes the parsed Result to a callback. The constructor puts the caller's ip in the body, and
 * auth adds credentials with the password hashed. afterProcessing is read at the moment apply is
 * called, so it must be registered before that call; the whenEmpty runnable is read later, when
 * the response arrives. apply performs the HTTP exchange on its own executor, logs the result
 * type, then hands the Result on.
 */
package me.tallalia.utils.v6.hakar;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.tallalia.utils.v6.hakar.utils.SHA256;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * The request sent to the Server
 */
public class Request extends JsonWrapper {
    private final Logger logger;
    private final String url;
    private Consumer<Result> afterProcessing;
    private Runnable emptyResponse;

    public Request(Logger logger, String token, String ip) {
        super(new JsonObject());
        this.logger = logger;
        // The system property hakar.url overrides the base address; the token is appended
        // directly, so the base needs its trailing slash.
        this.url = System.getProperty("hakar.url", "https://hakar-host.example/hakar/") + token;
        strings().set("ip", ip);
    }

    /**
     * Sets the consumer which will be executed after the response was parsed
     */
    public Request afterProcessing(Consumer<Result> consumer) {
        this.afterProcessing = consumer;
        return this;
    }

    /**
     * Sets the runnable, which will be executed if there was not a response
     */
    public Request whenEmpty(Runnable runnable) {
        this.emptyResponse = runnable;
        return this;
    }

    /**
     * Set an authentication for the application.
     */
    public Request auth(String username, String password) {
        strings().set("auth.username", username);
        // The password goes through SHA256 before it is stored, so the body never holds it as
        // given.
        strings().set("auth.password", new SHA256(password).get());
        return this;
    }

    /**
     * @return {@code true} if this request has authentication data in the json content
     */
    public boolean hasAuth() {
        return contains("auth");
    }

    /**
     * Sends the request
     */
    public void apply() {
        // A new pool is created per call and shut down in whenComplete once the response has been
        // handled, whether or not a stage failed.
        final ExecutorService executorService = Executors.newCachedThreadPool();
        CompletableFuture.supplyAsync(() -> {
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("User-Agent", "HakarConnector/1.0");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);

                // The body is written and its stream closed before the response is read, which is
                // the order HttpURLConnection requires for a POST.
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(root().toString().getBytes(StandardCharsets.UTF_8));
                    output.flush();
                }

                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // The response is read in 1024-byte chunks until end of stream, and disconnect
                // runs even if reading throws.
                try (InputStream input = connection.getInputStream()) {
                    while ((length = input.read(buffer)) != -1) {
                        stream.write(buffer, 0, length);
                    }
                } finally {
                    connection.disconnect();
                }
                return stream.toString("UTF-8");
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }, executorService).thenApply(response -> {
            // On a null response parsing is skipped and afterProcessing receives null; the
            // empty-response runnable is optional.
            if (response == null) {
                logger.severe("No response received.");
                if (emptyResponse != null) emptyResponse.run();
                return null;
            } else {
                final Result result = Result.parse(response);

                if (result.getType() == Result.Type.INVALID_JSON)
                    logger.warning("Invalid json response.");
                else if (result.getType() == Result.Type.INVALID_SIGNATURE)
                    logger.warning("Invalid json content.");
                else if (result.getType() == Result.Type.SERVER_ERROR)
                    logger.warning("Server error occurred. Send it to the creator: " + result.strings().<String>unwrap( "ein"));
                else if (result.getType() == Result.Type.VALIDATION_ERROR) {
                    // foundation is the lowest of the basic codes 952120 to 952128. For example,
                    // 952125 logs invalid json content and, lying within foundation + 8, is
                    // retyped BASIC_VALIDATION_ERROR, while 952129 reaches the default branch and
                    // stays VALIDATION_ERROR.
                    int code = result.getCode(), foundation = 952120;
                    switch (code) {
                        case 952120:
                            logger.warning("Heaven has restricted you access to the server.");
                            break;
                        case 952121:
                        case 952122:
                        case 952123:
                            logger.warning("Incorrect application token used.");
                            break;
                        case 952124:
                            logger.warning("This could only happen after an outside intervention.");
                            break;
                        case 952125:
                        case 952126:
                            logger.warning("Invalid json content passed.");
                            break;
                        case 952127:
                            logger.warning("It was your stupidest mistake...");
                            break;
                        case 952128:
                            logger.warning("Invalid signature submitted.");
                            break;
                        default:
                            logger.warning("Validation error: " + code);
                    }
                    if (code >= foundation && code <= foundation + 8)
                        result.setType(Result.Type.BASIC_VALIDATION_ERROR);
                }
                return result;
            }
        }).thenAccept(afterProcessing == null ? result -> {} : afterProcessing).whenComplete((done, t) -> {
            // t is set if any earlier stage or the callback threw; the executor is shut down
            // either way.
            if (t != null) logger.log(Level.SEVERE, "Failed to handle the response.", t);
            executorService.shutdown();
        });
    }

}
