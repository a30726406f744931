package me.tallalia.utils.v6.hakar;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import lombok.Getter;
import me.tallalia.utils.v6.hakar.utils.URLConnection;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * A connector to the HakarServer
 * <p>
 * Use {@code tryToBeReady} to try to connect to the server
 */
public class Connector extends JsonWrapper {
    // The system property "hakar.ipSources" (comma-separated) replaces the address sources.
    private static final String[] ipSources = System.getProperty("hakar.ipSources", "http://checkip.amazonaws.com,http://hakar-host.example/myip,"
            + "http://bot.whatismyipaddress.com,http://ipv4.icanhazip.com,http://myexternalip.com/raw,"
            + "http://ipecho.net/plain,http://www.trackip.net/ip").split(",");
    @Getter
    private final Logger logger;
    private final AtomicReference<String> ip = new AtomicReference<>();
    private final String appToken;
    private final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * The callbacks are read when the lookup ends, so set them before tryToBeReady.
     */
    private Runnable whenFailed = () -> {
    };
    private Runnable whenReady = () -> {
    };

    public Connector(String appToken, Logger logger) {
        this.logger = logger;
        this.appToken = appToken;
    }

    /**
     * Tries to get an external ip address, which will be needed further
     */
    public void tryToBeReady() {
        // Sources are tried in order on one background thread, each with a 4 second timeout. The
        // first that answers without an exception sets the address and ends the loop. The
        // callbacks run on that thread afterwards.
        if (!isReady()) {
            final ExecutorService executorService = Executors.newFixedThreadPool(1);
            CompletableFuture.runAsync(() -> {
                final int endSourceIndex = ipSources.length;
                int currentSource = 0;
                while (ip.get() == null && currentSource < endSourceIndex) {
                    try {
                        String ip0 = new URLConnection(ipSources[currentSource]).setTimeout(4000).execute()
                                .replace(" ", "").replace("\n", "");
                        ip.set(ip0);
                    } catch (Throwable t) {
                        // Logs the source index, not its address.
                        logger.warning("Failed to get ip address using " + currentSource + " source. Retrying with the" +
                                " following source...");
                    }
                    currentSource++;
                }
            }, executorService).thenRun(() -> {
                if (ip.get() == null) {
                    logger.severe("Failed to get ip address.");
                    whenFailed.run();
                }
                else {
                    ready.set(true);
                    whenReady.run();
                }
            }).thenRun(executorService::shutdown);
        }
    }

    /**
     * @return {@code true} if this object is ready to build request
     */
    public boolean isReady() {
        return ready.get();
    }

    /**
     * @return external ip address
     */
    public String getIp() {
        return ip.get();
    }

    /**
     * Creates a new request
     *
     * @return a new request if this object is ready, {@code null} otherwise
     */
    public Request request(String token) {
        // Returns null until the lookup has succeeded, so callers must check isReady or the
        // returned value.
        if (!isReady())
            return null;

        final Request request = new Request(logger, token, ip.get());
        // Entries set on the connector are copied onto every request it creates.
        this.asLinkedMap().forEach(request::set);
        return request;
    }

    /**
     * Creates a new request using application token
     *
     * @return a new request if this object is ready, {@code null} otherwise
     */
    public Request request() {
        return request(appToken);
    }

    /**
     * Executes runnable, specified as "When ready", if the object is ready, otherwise does nothing
     */
    public void recallReady() {
        // Runs on the caller's thread, not on the lookup thread.
        if (isReady())
            whenReady.run();
    }

    /**
     * Sets the runnable which will be executed if try to be ready failed
     */
    public void setWhenFailed(Runnable whenFailed) {
        this.whenFailed = whenFailed;
    }

    /**
     * Sets the runnable which will be executed after success try to be ready
     */
    public void setWhenReady(Runnable whenReady) {
        this.whenReady = whenReady;
    }

}
