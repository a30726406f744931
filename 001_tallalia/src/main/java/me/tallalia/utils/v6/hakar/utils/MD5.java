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

    @SneakyThrows
    public String get() {
        byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) builder.append(String.format("%02x", b));
        return builder.toString();
    }
}
