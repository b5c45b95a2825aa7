/*
 * Callback surface that a view implements to show a loading state and to receive a request's
 * result or error by request code.
 */
package com.obmetro.sdk.view;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;

public interface OkBaseView {

    void showLoading();

    void dismissLoading();

    void onPresentSuccess(int requestCode, BaseResponseData data);

    void onPresentError(int requestCode, OkError error);
}
