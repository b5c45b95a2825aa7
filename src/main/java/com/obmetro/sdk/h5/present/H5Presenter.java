/*
 * Fetches the H5 game URL and passes it to the callback with platform, game id and ad id appended
 * as a query string. The constructor starts an H5UrlTask with an H5GameUrlRequest. The callback
 * gets onSuccess only when the combined URL starts with "http"; otherwise, and on model failure,
 * it gets onFail. With a null callback the result is dropped. The view methods do nothing.
 */
package com.obmetro.sdk.h5.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.h5game.H5GameUrlRequest;
import com.obmetro.sdk.h5.url.H5UrlResponse;
import com.obmetro.sdk.h5.request.H5UrlTask;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.view.OkBaseView;

public class H5Presenter implements BasePresenter {

    private Context context;
    private OkCallBackEcho<String> callback;//url str

    public H5Presenter(Context context, OkCallBackEcho callback) {
        this.context = context;
        this.callback = callback;
        new H5UrlTask(this, new H5GameUrlRequest(context));
    }

    @Override
    public void attachView(OkBaseView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(OkBaseView view) {
    }

    @Override
    public void cancelTask(int tag) {

    }

    @Override
    public void onModelFail(OkError error) {
        if (callback != null) {
            callback.onFail();
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        if (callback != null) {
            //h5取值
            String gameId = MetadataHelper.getOkGameId(context);
            String adId = MetadataHelper.getAdId(context);
            // The query is appended directly to the returned URL. An empty URL leaves only the
            // query, which then fails the http check below.
            String query = String.format("?platform=%s&gameid=%s&adid=%s", "micro_and", gameId, adId);
            String url = ((H5UrlResponse) data).getUrl() + query;
            if (url.startsWith("http")) {
                callback.onSuccess(url);
            } else {
                OkLogger.e("H5 Url is fail");
                callback.onFail();
            }
        }
    }
}
