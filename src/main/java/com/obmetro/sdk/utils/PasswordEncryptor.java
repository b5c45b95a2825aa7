package com.obmetro.sdk.utils;

import android.text.TextUtils;

import com.obmetro.sdk.utils.helper.DigestHelper;

/**
 * Turns a password into the form that is sent and signed: lowercase hex MD5 of the UTF-8 text.
 */
public final class PasswordEncryptor {
    private static final PasswordEncryptor INSTANCE = new PasswordEncryptor();

    private PasswordEncryptor() {
    }

    public static PasswordEncryptor getInstance() {
        return INSTANCE;
    }

    /** "" for a null or empty password, so nothing is sent for it. */
    public String encrypt(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        return DigestHelper.signDigest(password);
    }
}
