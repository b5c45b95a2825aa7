/*
 * Requests a rebate exchange for the given amount and routes the outcome by result code. Success
 * goes straight to the callback. A failure with code 401 starts a second request through
 * RebateInfoPresent and, when that returns code 0, opens its url in Alipay. Code 10028 shows an
 * alert with the error message, and any other code calls callback.onFail. On the 401 and 10028
 * paths the caller's callback gets neither onSuccess nor onFail.
 */
package com.obmetro.sdk.present.rebate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.rebate.request.RebateExchangeRequest;
import com.obmetro.sdk.entity.rebate.response.RebateExchangeResponse;
import com.obmetro.sdk.model.rebate.RebateReceiveModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.DialogUtil;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 奖励页兑换默认请求接口
 */
public class RebateExchangePresent implements BasePresenter {
    private OkCallBackEcho<RebateExchangeResponse> callback;
    /**
     * Needed as an Activity, not a plain Context, to start the Alipay intent and to host the alert
     * dialogs.
     */
    Activity activity;

    public RebateExchangePresent(Activity activity, double amount, OkCallBackEcho<RebateExchangeResponse> callback) {
        this.callback = callback;
        this.activity = activity;
        RebateExchangeRequest rebateExchangeRequest = new RebateExchangeRequest(activity, amount);
        new RebateReceiveModel(activity, this, rebateExchangeRequest);
    }

    /*获取链接并在支付宝中打开*/
    private void launchAlipayExchange() {
        // Constructing RebateInfoPresent is the whole step; its result arrives through this
        // anonymous callback, not through the outer one.
        new RebateInfoPresent(activity, new OkCallBackEcho<RebateExchangeResponse>() {

            @Override
            public void onSuccess(RebateExchangeResponse data) {
                // A null response is dropped without any message.
                if (data == null) {
                    return;
                }
                if (data.getCode() == 0) {
                    String url = data.getUrl();

                    // 普通链接包装为支付宝内打开的地址
                    if (!TextUtils.isEmpty(url) && !url.contains("alipays://platformapi/startapp?")) {
                        try {
                            // Worked example: a url of a/b?c=d becomes the startapp prefix with
                            // the fixed appId, followed by url=a%2Fb%3Fc%3Dd. UTF-8 is always
                            // supported, so the catch, which would leave the url unwrapped, is not
                            // expected to run.
                            url = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i("alipay url == ", "onNext: " + url);
                    // Skips the launch entirely if the activity is gone or finishing, with no
                    // message.
                    if (activity != null && !activity.isFinishing()) {
                        if (DialogUtil.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } else {
                            OkLogger.d("未安装支付宝");
                            // When the Alipay package is not installed, an alert is shown instead;
                            // its button handlers are empty.
                            HashMap<String, Object> configs = new HashMap<>(3);
                            configs.put("blockCancel", false);
                            configs.put("alertMessage", "\n" + "没有安装支付宝？！！" + " ");
                            configs.put("alertTitle", "兑换失败");
                            DialogUtil.showAlertDialog(activity, configs, new DialogUtil.AlertDialogClickListener() {

                                @Override
                                public void onDialogPositiveClicked(View dialog) {
                                }

                                @Override
                                public void onDialogCancelClicked(View dialog) {
                                }
                            });
                        }
                    }
                } else {
                    // A non-zero code shows the response's own msg through MessageUtils.
                    MessageUtils.showMessage(activity, data.getMsg());
                }
            }

            @Override
            public void onFail() {

            }
        });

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
        // The cast assumes the model returns a RebateExchangeResponse.
        callback.onSuccess((RebateExchangeResponse) successData);
    }

    @Override
    public void onModelFail(OkError error) {
        if (error.getCode() == 401) {
            OkLogger.d(error.getMsg());
            launchAlipayExchange();
        } else if (error.getCode() ==10028){
            HashMap<String, Object> configs = new HashMap<>(3);
            configs.put("blockCancel", false);
            configs.put("alertMessage", error.getMsg());
            configs.put("alertTitle", "兑换失败");
            DialogUtil.showAlertDialog(activity, configs, new DialogUtil.AlertDialogClickListener() {

                    @Override
                    public void onDialogPositiveClicked(View dialog) {
                    }

                    @Override
                    public void onDialogCancelClicked(View dialog) {
                    }
                });

        }
            else {
            // Only codes other than 401 and 10028 reach the outer callback's onFail.
            callback.onFail();
        }
    }

}
