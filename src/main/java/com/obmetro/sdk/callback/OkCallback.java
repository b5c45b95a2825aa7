/*
 * Two-method result callback whose failure carries an OkError.
 */
package com.obmetro.sdk.callback;

import com.obmetro.sdk.entity.OkError;

/**
 * 旧回调接口，请使用 OkCallBackEcho
 */
@Deprecated
public interface OkCallback<T> {

    void onSuccess(T data);

    void onFail(OkError error);
}
