package me.tallalia.utils.v6.hakar.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import lombok.SneakyThrows;

/**
 * MD5 digest of a UTF-8 string as lowercase hex.
 */
public class MD5 {

    private final String input;

    public MD5(String input) {
        this.input = input;
    }

    public String get() {
        return digest("MD5", input);
    }

    /**
     * Digest of a UTF-8 string by the named algorithm, as lowercase hex.
     */
    @SneakyThrows
    static String digest(String algorithm, String input) {
        // An unknown algorithm name is rethrown unchecked as NoSuchAlgorithmException.
        byte[] digest = MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(digest.length * 2);
        // Two digits per byte, with negative bytes as unsigned: 15 gives "0f" and -1 gives "ff".
        for (byte b : digest) builder.append(String.format("%02x", b));
        return builder.toString();
    }
}
