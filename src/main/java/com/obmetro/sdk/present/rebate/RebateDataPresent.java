/*
 * Feeds one rebate list load into an OkCallBackEcho. The constructor builds a RebateListRequest
 * and constructs a RebateLoadingModel with this presenter, and the two model handlers forward the
 * outcome to the callback. A failure also puts up a dialog with the error text.
 */
package com.obmetro.sdk.present.rebate;

import android.content.Context;
import android.view.View;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.rebate.request.RebateListRequest;
import com.obmetro.sdk.entity.rebate.response.RebateListResponse;
import com.obmetro.sdk.model.rebate.RebateLoadingModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.view.OkBaseView;

/**
 * Loads the rebate list for actType as soon as it is constructed. Results go to the callback
 * rather than a view, so the view methods do nothing and isViewAttached is always false.
 */
public class RebateDataPresent implements BasePresenter {
    private Context context;
    /**
     * Must be non-null, because onModelSuccess and onModelFail both call it without a check.
     */
    private OkCallBackEcho<RebateListResponse> callback;

    public RebateDataPresent(Context context, String actType, OkCallBackEcho<RebateListResponse> callback) {
        this.callback = callback;
        this.context = context;
        RebateListRequest rebateListRequest = new RebateListRequest(context, actType);
        new RebateLoadingModel(context, this, rebateListRequest);
    }


    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestCode) {

    }

    @Override
    public void onModelSuccess(BaseResponseData successData) {
        // Assumes the model delivers a RebateListResponse; any other BaseResponseData subtype
        // throws ClassCastException here.
        callback.onSuccess((RebateListResponse) successData);
    }

    @Override
    public void onModelFail(final OkError error) {
        // The callback learns only that the load failed; the error message is shown in a dialog
        // over the activity held by Holder.
        callback.onFail();
        new OkInfoLongDialog(Holder.getInstance().getActivity(), error.getMsg(), new OkInfoLongDialog.DialogListener() {
            // Both handlers are empty, so pressing either button runs nothing more.
            @Override
            public void onOk(View dialog) {

            }

            @Override
            public void onCancel(View dialog) {

            }
        }).show();
    }
}
