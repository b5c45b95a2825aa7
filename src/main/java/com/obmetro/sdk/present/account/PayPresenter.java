/*
 * Runs payment steps, product query, order placement and a charge-permission check, each through
 * its own model that reports back here. Results are tagged with the one taskCode that was set
 * last. Each start method shows loading on an attached view, and onModelSuccess and onModelFail
 * decide per task whether to dismiss it. The activity is kept, and its application context is used
 * to build every request.
 */
package com.obmetro.sdk.present.account;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.request.ProductListRequest;
import com.obmetro.sdk.entity.request.PayOrderRequest;
import com.obmetro.sdk.entity.request.gamewall.IsAllowRechargeRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.order.OrderQueryModel;
import com.obmetro.sdk.model.order.PlaceOrderModel;
import com.obmetro.sdk.model.wall.WallLoadModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class PayPresenter implements BasePresenter {

    private Context appContext;
    private OkBaseView view;

    // 待提交上报/查询的订单信息
    private String pendingSerial;

    // 待提交上报/查询的订单信息
    private String pendingTag;

    /**
     * 充值任务
     */
    private BaseModel chargeTask;

    /**
     * Model of the latest product query, reached by cancelTask(TASK_QUERY) and replaced by each
     * new query.
     */
    private BaseModel queryTask;

    /**
     * 发起订单的提交查询的任务
     */
    private BaseModel placeOrderTask;

    /**
     * 每次仅能处理一个任务
     */
    private int taskCode;

    private Activity activity;

    private BaseModel productTask;

    public static final int TASK_QUERY = 4001; // 查询物品
    public static final int TASK_ORDER = 4002; // 下单
    public static final int TASK_UPLOAD = 4003; // 支付成功后回调
    public static final int TASK_CHARGE = 4004; // 支付充值

    public PayPresenter(Activity act) {

        this.activity = act;
        // act must be non-null, since getApplicationContext is called on it at once.
        this.appContext = activity.getApplicationContext();
    }

    /**
     * 启动提交订单请求
     *
     * @param payEntity 即游戏端填入的支付参数实体类。
     * @param pmt       支付 pmt 数据
     */
    public void startPlaceOrder(OkPayEntity payEntity, String pmt) {

        taskCode = TASK_ORDER;
        if (isViewAttached()) {
            view.showLoading();
        }
        PayOrderRequest requestData = new PayOrderRequest(appContext, payEntity, pmt);
        // The model is created with this presenter, so its result comes back through
        // onModelSuccess or onModelFail tagged TASK_ORDER.
        placeOrderTask = new PlaceOrderModel(this, requestData);

    }

    /**
     * 充值操作流程
     */
    public void startChargeOrder(final OkProduct product) {

        taskCode = TASK_CHARGE;
        if (isViewAttached()) {
            view.showLoading();
        }
        // Only the product's charge value goes into the permission request; product must not be
        // null.
        IsAllowRechargeRequest requestData = new IsAllowRechargeRequest(appContext, product.getCharge());
        // The charge check is a WallLoadModel kept in chargeTask for cancelTask(TASK_CHARGE).
        chargeTask = new WallLoadModel(this,requestData);
    }

    /**
     * 启动请求商品信息任务
     *
     * @param productId 商品id
     */
    public void startQueryProduct(String productId) {
        taskCode = TASK_QUERY;
        if (isViewAttached()) {
            view.showLoading();
        }
        ProductListRequest requestData = new ProductListRequest(appContext,productId);
        queryTask = new OrderQueryModel(this,requestData);

    }


    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return (null != this.view);
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        OkLogger.d("Pay MODEL on Success");
        // Query and order results dismiss the loading shown when they started. Upload and charge
        // results are passed on without dismissing it. A detached view hears nothing.
        switch (taskCode) {
            case TASK_QUERY:
            case TASK_ORDER: {
                if (isViewAttached()) {
                    view.dismissLoading();
                    view.onPresentSuccess(taskCode, data);
                }
            }
            break;

            case TASK_UPLOAD:
            case TASK_CHARGE:{
                if (isViewAttached()) {
                    view.onPresentSuccess(taskCode,data);
                }
            }
            break;
            // taskCode starts at 0 before any start method runs, which matches no case, so such a
            // result is dropped.
            default:
                break;
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Pay MODEL on fail");
        // Unlike success, a charge failure dismisses the loading; an upload failure leaves it
        // shown.
        switch (taskCode) {
            case TASK_QUERY:
            case TASK_ORDER:
            case TASK_CHARGE:
                if (isViewAttached()) {
                    view.dismissLoading();
                    view.onPresentError(taskCode, error);
                }
                break;
            case TASK_UPLOAD: {
                if (isViewAttached()) {
                    view.onPresentError(taskCode, error);
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * The parameter shadows the field. TASK_UPLOAD has no case here, so it cannot be cancelled.
     * USER_CANCEL_ERROR is sent only when cancel() returned true and a view is attached.
     */
    @Override
    public void cancelTask(int taskCode) {
        boolean isWorking = false;
        switch (taskCode) {
            case TASK_QUERY:
                OkLogger.d("user cancel the query product info task");
                if (null != queryTask) {
                    isWorking = queryTask.cancel();
                }
                break;
            case TASK_ORDER:
                OkLogger.d("user cancel the place order task");
                if (null != placeOrderTask) {
                    isWorking = placeOrderTask.cancel();
                }
                break;
            case TASK_CHARGE:
                if (null != chargeTask){
                    isWorking = chargeTask.cancel();
                }
                break;
            default:
                break;
        }

        if (isViewAttached() && isWorking) {
            view.onPresentError(taskCode, OkConstants.USER_CANCEL_ERROR);
        }
    }


}
