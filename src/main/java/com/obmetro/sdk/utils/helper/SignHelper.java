package com.obmetro.sdk.utils.helper;

/**
 * Rebate request signing.
 */
public final class SignHelper {

    private SignHelper() {
    }

    /** Digest of a random string, sent as noncestr. */
    public static String encode(String text) {
        return DigestHelper.nonceDigest(text);
    }

    /** Signature of the request text (values in key order + salt). */
    public static String sign(String text) {
        return DigestHelper.signDigest(text);
    }
}
