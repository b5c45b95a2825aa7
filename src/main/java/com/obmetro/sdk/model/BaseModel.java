/*
 * Request task contract: start, cancel, query running state, and receive an error or parsed reply.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;

public interface BaseModel {

    void execute();

    boolean cancel();

    boolean isRunning();

    void onError(OkError error);

    void onSuccess(BaseResponseData data);
}
