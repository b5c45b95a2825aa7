package com.obmetro.sdk.utils.helper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one digest of the SDK: signatures, nonces and passwords are lowercase hex MD5 of the UTF-8
 * text.
 */
public final class DigestHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private DigestHelper() {
    }

    /** Lowercase hex MD5 of the text; used to check the server's response sign. */
    public static String signDigest(String text) {
        return digest(text.getBytes(UTF_8), "MD5");
    }

    /** Digest of a random string, sent as noncestr. */
    public static String nonceDigest(String text) {
        return signDigest(text);
    }

    /** Lowercase hex of the data's digest with the named algorithm (e.g. "MD5"). */
    public static String digest(byte[] data, String algorithm) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
