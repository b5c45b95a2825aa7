package com.obmetro.sdk.config;

import com.obmetro.sdk.entity.OkError;

/**
 * Constants shared across the SDK.
 */
public final class OkConstants {

    /** Value stored once the device activation has been reported. */
    public static final String ACTIVATED_FLAG = "activated";

    /** Value stored once the first-login activation has been reported. */
    public static final String ACTIVATED_LOGIN_FLAG = "activated_login";

    /** Handed to a view when the user cancels a running task. */
    public static final OkError USER_CANCEL_ERROR = new OkError(-3001, "USER CANCEL THE TASK");

    /** Request parameter names of the message detail request. */
    public static final String MESSAGE_DETAIL_KEY = "message_type";
    public static final String MESSAGE_DETAIL_VALUE = "message_model";

    private OkConstants() {
    }
}
