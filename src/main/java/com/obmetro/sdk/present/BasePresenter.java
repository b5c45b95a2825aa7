/*
 * Contract shared by the presenters: a view is attached and detached, models report back through
 * onModelSuccess or onModelFail, and cancelTask stops a task by its code.
 */
package com.obmetro.sdk.present;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.view.OkBaseView;

public interface BasePresenter {

    void attachView(OkBaseView view);

    void detachView(OkBaseView view);

    boolean isViewAttached();

    void onModelSuccess(BaseResponseData data);

    void onModelFail(OkError error);

    /**
     * 用户主动取消某一项任务
     */
    void cancelTask(int taskCode);
}
