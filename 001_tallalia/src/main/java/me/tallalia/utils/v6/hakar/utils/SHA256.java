package me.tallalia.utils.v6.hakar.utils;

/**
 * SHA-256 digest of a UTF-8 string as lowercase hex.
 */
public class SHA256 {

    private final String input;

    public SHA256(String input) {
        this.input = input;
    }

    public String get() {
        // Uses the same hex helper as MD5; the result is 64 characters.
        return MD5.digest("SHA-256", input);
    }
}
