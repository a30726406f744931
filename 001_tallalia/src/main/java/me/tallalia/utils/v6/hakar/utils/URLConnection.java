/*
 * Builds and sends one HTTP request by URL, with setters that return the instance so calls chain.
 * execute writes the parameters joined with "&" as the request body and returns the response text,
 * or null on any exception. download instead opens a plain connection, returns the raw bytes, and
 * on failure prints the stack trace and returns a one-byte array. Only download stores its
 * connection in the field exposed by getConnection; execute keeps its connection local.
 */
package me.tallalia.utils.v6.hakar.utils;

import lombok.Getter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class URLConnection {

    private final String url;
    private String method = "GET";
    /**
     * Only a positive value is applied, to both connect and read timeouts; the default -1, or
     * zero, leaves the connection's own defaults.
     */
    private int timeout = -1;
    private final List<String> params = new ArrayList<>();
    @Getter
    private java.net.URLConnection connection;

    public URLConnection(String url) {
        this.url = url;
    }

    public URLConnection appendParam(String param, String value) {
        // Name and value are stored as given, without URL encoding, and repeated names are kept in
        // insertion order.
        params.add(param + "=" + value);
        return this;
    }

    public String execute() {
        try {
            final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method);
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setDoOutput(true);
            if (timeout > 0) {
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
            }
            // For example appendParam("a","1").appendParam("b","2") gives the body "a=1&b=2"; with
            // no parameters an empty body is still written.
            String params = String.join("&", this.params);
            try (final DataOutputStream wr = new DataOutputStream(con.getOutputStream())) {
                wr.writeBytes(params);
                wr.flush();
            }

            StringBuilder response = new StringBuilder();
            // readLine drops line terminators, so a multi-line response comes back as one string
            // with its lines run together.
            try (final BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            }
            return response.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] download() {
        final ByteArrayOutputStream byteOutput;
        try {
            final URL urlObj = new URL(url);
            // Uses only the URL, so the method, timeout and parameters set on this instance do not
            // apply here; the field lets callers read the connection, such as its headers, after
            // the call.
            connection = urlObj.openConnection();
            try (final BufferedInputStream bufferedInput = new BufferedInputStream(this.connection.getInputStream())) {
                byteOutput = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies the stream in chunks of at most 1024 bytes until read returns -1 at end
                // of stream.
                while ((len = bufferedInput.read(buffer, 0, 1024)) != -1) {
                    byteOutput.write(buffer, 0, len);
                }
                byteOutput.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new byte[1];
        }
        return byteOutput.toByteArray();
    }

    public URLConnection setMethod(String method) {
        this.method = method;
        return this;
    }

    public URLConnection setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
