package com.obmetro.sdk.utils.helper;

/**
 * Account request signing.
 */
public final class AccountHelper {

    private AccountHelper() {
    }

    /** Signature of the request text (values in key order + app key): lowercase hex MD5. */
    public static String sign(String text) {
        return DigestHelper.signDigest(text);
    }
}
