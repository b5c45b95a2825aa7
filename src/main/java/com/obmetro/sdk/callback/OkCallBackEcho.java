package com.obmetro.sdk.callback;

import java.io.Serializable;

/**
 * Result callback of the SDK. Implementers override onSuccess and one of the two failure forms:
 * each failure form hands on to the other, so a call of either reaches the one overridden.
 */
public interface OkCallBackEcho<T> extends Serializable {

    void onSuccess(T data);

    default void onFail() {
        onFailed(null);
    }

    default void onFailed(String msg) {
        onFail();
    }
}
