/*
 * Runs three server requests for a third-party channel: login, product lookup and order placement.
 * Each request builds a request object and hands it to a model together with a presenter. The
 * model is created but not stored, and results arrive only through the presenter. For products and
 * orders, inline BasePresenter subclasses turn model outcomes into OkCallBackEcho calls, with
 * cancellation reported as onFail like an error. These presenters have no view: isViewAttached is
 * false and attach and detach do nothing. A single shared instance comes from the holder class.
 */
package com.obmetro.sdk;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.OkThirdLoginEntity;
import com.obmetro.sdk.entity.request.PayOrderRequest;
import com.obmetro.sdk.entity.request.ProductListRequest;
import com.obmetro.sdk.entity.request.ThirdLoginRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.entity.response.ResponseProductList;
import com.obmetro.sdk.model.login.ThirdPartyLoginModel;
import com.obmetro.sdk.model.order.OrderQueryModel;
import com.obmetro.sdk.model.order.PlaceOrderModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.present.login.OkThirdLoginPresent;
import com.obmetro.sdk.view.OkBaseView;

public class CommonThirdSdk {

    private CommonThirdSdk() {
    }

    public static CommonThirdSdk getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class: the instance is built when getInstance first touches InstanceHolder. The JVM's
     * class initialisation makes this thread-safe without explicit locking.
     */
    private static class InstanceHolder {
        private static CommonThirdSdk instance = new CommonThirdSdk();
    }

    /**
     * Results go to okThirdLoginPresent directly, so this method returns nothing and takes no
     * callback of its own.
     */
    public void login(Context context, OkThirdLoginPresent okThirdLoginPresent, OkThirdLoginEntity okThirdLoginEntity) {
        ThirdLoginRequest thirdLoginRequest = new ThirdLoginRequest(context, okThirdLoginEntity);
        new ThirdPartyLoginModel(okThirdLoginPresent, thirdLoginRequest);
    }

    public void requestProduct(Activity activity,  OkPayEntity payOrder,final OkCallBackEcho<OkProduct> echo) {
        // Only payOrder's product id is used for the lookup, and payOrder must be non-null because
        // getProductid is called on it immediately.
        ProductListRequest listRequest = new ProductListRequest(activity, payOrder.getProductid());
        new OrderQueryModel(new BasePresenter() {
            @Override
            public void onModelFail(OkError okError) {
                echo.onFail();
            }

            @Override
            public void onModelSuccess(BaseResponseData baseResponseData) {
                // The cast assumes OrderQueryModel delivers a ResponseProductList; any other
                // subtype would throw ClassCastException here.
                ResponseProductList response = (ResponseProductList) baseResponseData;
                // Only the first product in the list is passed on to echo; an empty list is a failure.
                if (null == response.getProductList() || response.getProductList().isEmpty()) {
                    echo.onFail();
                    return;
                }
                echo.onSuccess(response.getProductList().get(0));
            }

            @Override
            public void cancelTask(int typeMode) {
                echo.onFail();
            }

            @Override
            public void attachView(OkBaseView view) {

            }

            @Override
            public boolean isViewAttached() {
                // Reports that no view is attached, so these presenters never depend on a live UI.
                return false;
            }

            @Override
            public void detachView(OkBaseView view) {

            }
        }, listRequest);
    }

    public void placeOrder(Activity activity, OkPayEntity payOrder, String orderId, final OkCallBackEcho<ResponsePlaceOrderData> echo){
        // The anonymous subclass keeps the payload PayOrderRequest builds from payOrder and
        // orderId, but replaces its request URL with a fixed payment endpoint.
        PayOrderRequest payOrderRequest = new PayOrderRequest(activity, payOrder, orderId) {
            @Override
            public String getRequestUrl() {
                return "https://pay-api.example/pay/";
            }
        };

        new PlaceOrderModel(new BasePresenter() {
            @Override
            public void onModelFail(OkError okError) {
                echo.onFail();
            }

            @Override
            public void onModelSuccess(BaseResponseData baseResponseData) {
                // Unchecked cast: the PlaceOrderModel success payload is handed to echo as
                // ResponsePlaceOrderData.
                echo.onSuccess((ResponsePlaceOrderData) baseResponseData);
            }

            // As in requestProduct, a cancelled order is reported to echo as a failure.
            @Override
            public void cancelTask(int typeMode) {
                echo.onFail();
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
        }, payOrderRequest);
    }

}
