package com.obmetro.sdk.utils;

import java.security.SecureRandom;

/**
 * Random strings for request nonces and quick-register names and passwords.
 */
public final class RandomUtils {
    private static final String LETTERS_DIGITS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String LOWER_DIGITS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /** Random letters (both cases) and digits. */
    public static String randomString(int length) {
        return pick(LETTERS_DIGITS, length);
    }

    /** Random lowercase letters and digits, for generated user names and passwords. */
    public static String generate(int length) {
        return pick(LOWER_DIGITS, length);
    }

    private static String pick(String chars, int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
