/*
 * Runs a payment flow in a full-screen dialog whose content is a WebView. Once the presenter is
 * attached, restoreState checks cached account data. It may close with a tip; otherwise it queries
 * the product. Presenter replies are routed by mCurrentTask, because the request id is ignored.
 * One product goes either straight to the info page or, when isAdult is false, first through a
 * recharge-permission query. The page then navigates to custom-scheme URLs: one places an order
 * whose pay data is loaded next, another reports the final result to the dialog's callbacks.
 */
package com.obmetro.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.entity.response.ResponseProductList;
import com.obmetro.sdk.entity.response.wall.AlertStateData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.present.BaseLayout;
import com.obmetro.sdk.present.account.PayPresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.UrlUtils;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkPXXWebViewLayout extends BaseLayout {

    /**
     * Values held in mCurrentTask. close relies on their numeric order, treating any value above
     * QUERY as past the product query.
     */
    public static final int QUERY = 4001;
    public static final int ORDER = 4002;
    public static final int PAY = 4003;
    public static final int QUERY_RECHARGE = 4004;

    /**
     * Tells which presenter request is in flight. onPresentSuccess and onPresentError pick their
     * handler from it, so it must be set before each request starts.
     */
    private int mCurrentTask;
    private OkPayWebViewDialog okPayWebViewDialog;
    /**
     * Product from the last successful query. Once it is set, restoreState shows the info page
     * without querying again.
     */
    private OkProduct mOkProduct;
    /**
     * Null until an order succeeds. doPlaceOrder clears it, so close reports cancellation while an
     * order request is pending.
     */
    private ResponsePlaceOrderData mResponsePlaceOrderData;

    private Button mBackBtn;
    private WebView mWebView;
    private ViewGroup mParent;
    private ImageView mCloseBtn;
    private TextView mTitleTxt;
    private OkPayOrderEntity mPayOrderEntity;
    private Context mContext;

    private PayPresenter mPayPresenter;

    public OkPXXWebViewLayout(OkPayWebViewDialog okPayWebViewDialog, Activity activity) {
        super(activity);
        this.okPayWebViewDialog = okPayWebViewDialog;
        // The context comes from the dialog, so the dialog must exist before this layout is built.
        // Inflation and the order database use this context.
        this.mContext = okPayWebViewDialog.getContext();
    }

    private void initDialog(View view) {
        // Views are found by resource name, so the "ok_webview_page" layout must contain these
        // names.
        mWebView = (WebView) ResourceUtils.findViewByName(view, "ok_webview");
        mCloseBtn = (ImageView) ResourceUtils.findViewByName(view, "ok_close");
        mTitleTxt = (TextView) ResourceUtils.findViewByName(view, "ok_webview_title");
        initWebView(mWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Every navigation goes through PayWebViewClient, which intercepts the custom schemes that
        // drive ordering and result reporting.
        webView.setWebViewClient(new PayWebViewClient());
    }

    @Override
    protected void initView() {
        // The inflated root becomes the dialog's content and is kept as mParent.
        View v = ResourceUtils.inflate(mContext, ResourceUtils.getLayoutId(mContext, "ok_webview_page"));
        mParent = (ViewGroup) v;
        okPayWebViewDialog.setContentView(v);

        // The white background and match-parent layout make the dialog fill the window.
        okPayWebViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        okPayWebViewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initDialog(v);

        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // An existing presenter is reused. It is attached before restoreState because the product
        // query there goes through it.
        if (mPayPresenter == null) {
            mPayPresenter = new PayPresenter(mGameAct);
        }
        mPayPresenter.attachView(this);
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            close();
        }
    }

    final void showRealNameDialog() {
        OkRealNameDialog.getInstance().setClose().show();
    }

    private void showTip(String msgCode) {
        // Reports cancellation through close before the tip is shown. msgCode is resolved as a
        // string resource name.
        close();

        OkInfoLongDialog okInfoLongDialog = new OkInfoLongDialog(mGameAct, mGameAct.getResources().getString(ResourceUtils.getStringId(mGameAct, msgCode)),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // When the tip is dismissed, close runs again only if both isAdult and
                        // isVerified are true. Every other case opens the real-name dialog.
                        if (DataCacheHandler.getWallData().isAdult()) {
                            if (DataCacheHandler.getWallData().isVerified()) {
                                close();
                            } else {
                                showRealNameDialog();
                            }
                        } else {
                            showRealNameDialog();
                        }
                    }
                });
        DialogHandler.getInstance().addDialog(okInfoLongDialog);
        DialogHandler.getInstance().showDialogs();
    }

    @Override
    protected void saveState() {
        // do nothing
    }

    @Override
    protected void restoreState() {
        // The checks run in order and the first match wins: bind prompt, then unverified, then
        // age. For age, 0 skips the check, 5 or 8 closes with a message, and 9 proceeds.
        if (DataCacheHandler.getWallData().shouldShowBindPrompt()) {
            showTip("ok_dialog_guest_recharge");
            return;
        }
        if (!DataCacheHandler.getWallData().isVerified()) {
            showTip("ok_dialog_unreal_name_recharge");
            return;
        }
        if (DataCacheHandler.getWallData().getAge() != 0 && DataCacheHandler.getWallData().getAge() <= 8) {
            close();
            MessageUtils.show(mGameAct, "ok_dialog_age_recharge");
            return;
        }
        if (mOkProduct == null) {
            doQueryItemInfo();
        } else {
            showInfoView(mOkProduct);
        }
    }

    @Override
    public void onPresentSuccess(int requestId, BaseResponseData baseData) {
        OkLogger.e("pay present success");
        // requestId is not consulted. The reply is cast to the type expected for the current task.
        if (QUERY == mCurrentTask) {
            logD("查询商品信息结束!");
            onQuerySuccess((ResponseProductList) baseData);
        } else if (ORDER == mCurrentTask) {
            logD("下单结束!");
            onOrderSuccess((ResponsePlaceOrderData) baseData);
        } else if (QUERY_RECHARGE == mCurrentTask) {
            logD("查询是否允许充值结束");
            onQueryIsAllowRechargeSuccess((AlertStateData) baseData);
        }

    }

    @Override
    public void onPresentError(int requestId, OkError err) {
        OkLogger.e("pay error, error = " + err);
        // Errors from the recharge-permission query share the product-query handling, which also
        // fails the dialog.
        if (QUERY == mCurrentTask || QUERY_RECHARGE == mCurrentTask) {
            onQueryError(err);
        } else if (ORDER == mCurrentTask) {
            onOrderError(err);
        }
    }

    private void doQueryItemInfo() {
        OkLogger.d("doQueryItemInfo() is called");
        mCurrentTask = QUERY;
        String productId = okPayWebViewDialog.getOkPayEntity().getProductid();
        mPayPresenter.startQueryProduct(productId);
        logD("查询商品信息开始！");
    }

    private void doPlaceOrder(String channelid) {
        OkLogger.d("doPlaceOrder() is called");
        mCurrentTask = ORDER;
        mResponsePlaceOrderData = null;
        mPayPresenter.startPlaceOrder(okPayWebViewDialog.getOkPayEntity(), channelid);
        logD("下单开始！");
    }

    private void onQueryError(OkError err) {
        // -3000 shows the network message and -3001 is only logged. Whatever the code, including
        // the -7001 raised by onQuerySuccess, the dialog's error callback follows.
        if (-3000 == err.getCode()) {
            MessageUtils.show(mCtx, "ok_err_network");
        } else if (-3001 == err.getCode()) {
            OkLogger.e("user cancelled the query task");
        } else {
            MessageUtils.show(mCtx, "ok_err_query_item");
        }
        okPayWebViewDialog.callbackOnError(err);
    }

    /**
     * Messages match onQueryError, but no dialog callback is made, so the page stays open after a
     * failed order.
     */
    private void onOrderError(OkError err) {
        if (-3000 == err.getCode()) {
            MessageUtils.show(mCtx, "ok_err_network");
        } else if (-3001 == err.getCode()) {
            OkLogger.e("user cancelled the place order task");
        } else {
            MessageUtils.show(mCtx, "ok_err_place_order");
        }

    }

    private void onOrderSuccess(ResponsePlaceOrderData result) {
        mResponsePlaceOrderData = result;

        // Stores an order record built from the user id and the response's cno, then loads the
        // returned pay data as a URL. mPayOrderEntity is what success callbacks later receive.
        String uid = DataCacheHandler.getUserId();
        String cporderid = mResponsePlaceOrderData.getCno();
        mPayOrderEntity = new OkPayOrderEntity(uid, cporderid);
        new OkPayOrderDBHandler(mContext).insertPayOrder(mPayOrderEntity);
        loadUrl(mResponsePlaceOrderData.getPaydata());
    }

    private void onQueryIsAllowRechargeSuccess(AlertStateData alertStateData) {
        // Only code 0 is acted on. State "0" closes and shows the server's tips; any other state
        // shows the info page for the product cached by onQuerySuccess.
        if (alertStateData.getCode() == 0) {
            boolean refused = alertStateData.getState().equals("0");
            dismissLoading();
            if (refused) {
                close();
                MessageUtils.showMessage(mCtx, alertStateData.getAlertTips());
            } else {
                showInfoView(mOkProduct);
            }
        }
    }

    private void onQuerySuccess(ResponseProductList result) {
        List<OkProduct> okProductList = result.getProductList();
        // Exactly one product is accepted. A null list, an empty list or two items all become
        // error -7001 through onQueryError.
        if (null == okProductList || okProductList.size() != 1) {
            OkLogger.e("the item queryed error : " + okProductList);
            onQueryError(new OkError(-7001, "item queryed error"));
        } else {
            mOkProduct = okProductList.get(0);
            // isAdult true skips the permission query. Otherwise mCurrentTask switches to
            // QUERY_RECHARGE so the reply reaches onQueryIsAllowRechargeSuccess.
            if (DataCacheHandler.getWallData().isAdult()) {
                showInfoView(mOkProduct);
            } else {
                mCurrentTask = QUERY_RECHARGE;
                mPayPresenter.startChargeOrder(mOkProduct);
            }
        }
    }

    private void showInfoView(OkProduct okProduct) {
        // Product name, description and charge are passed to the page as query parameters.
        Map<String, String> params = new HashMap<>();
        params.put("s", "PayApi.webPayView");
        params.put("productName", okProduct.getName());
        params.put("productDesc", okProduct.getDesc());
        params.put("price", okProduct.getCharge());
        params.put("clineVersion", "v2.1.1");

        loadUrl("https://sdk.example/", params);
    }

    private void loadUrl(String url, Map<String, String> params) {

        // If building the query throws, the stack trace is printed and nothing is loaded, but the
        // WebView is still made visible.
        try {
            String urlParams = UrlUtils.buildQuery(params, true);
            logD(url + "?" + urlParams);
            mWebView.loadUrl(url + "?" + urlParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url) {
        // Used for the order's pay data, which is loaded as given, with no added parameters.
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    public void close() {
        // Only task values above QUERY, together with a stored order response, report success with
        // the saved order entity; everything else reports error -1. For example, closing during
        // the product query always reports a cancel.
        if (mCurrentTask > QUERY && mResponsePlaceOrderData != null) {
            okPayWebViewDialog.callbackOnSuccess(mPayOrderEntity);
        } else {
            okPayWebViewDialog.callbackOnError(new OkError(-1, "取消支付"));
        }
    }

    public void dismiss() {
        // Clears the page by loading empty content.
        mWebView.loadData("", "", "utf8");
    }

    private void logD(String message) {
        // Each debug line carries the current time in milliseconds, so the steps can be timed.
        Log.d("OkPXXWebViewLayout", "time: " + System.currentTimeMillis() + "  " + message);
    }

    /**
     * shouldOverrideUrlLoading returns true in every branch, so URLs it does not recognise are
     * loaded into the same view by the client itself.
     */
    class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload delegates to the string version, so both entry points
            // share one handler.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logD(url);
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    // App-scheme URLs are handed to the system with ACTION_VIEW. If no app can
                    // take the URL, startActivity throws, the exception is dropped and the page
                    // stays as it was.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    //未安装支付宝的情况
                }
                return true;
            } else if (url.startsWith("mqqapi://")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    //未安装QQ的情况
                }
                return true;
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    //未安装微信的情况
                }
                return true;
            } else if (url.startsWith("okgamepay:")) {
                // replace strips the prefix: "okgamepay:12" gives channel "12", which is stored on
                // the pay entity before the order is placed. "okgamepayover:" never reaches this
                // branch, because its tenth character is "o", not ":".
                String channelid = url.replace("okgamepay:", "");
                okPayWebViewDialog.getOkPayEntity().setChannel(channelid);
                doPlaceOrder(channelid);
                return true;
            }  else if (url.startsWith("okgamepayover:")) {
                String result = url.replace("okgamepayover:", "");
                // "okgamepayover:success" reports success with the saved order entity. Any other
                // suffix, such as "okgamepayover:fail", becomes error -1 with "fail" as its
                // message.
                if (result.equals("success")) {
                    OkLogger.d("充值回调成功");
                    okPayWebViewDialog.callbackOnSuccess(mPayOrderEntity);
                } else {
                    OkLogger.d("充值失败" + result);
                    okPayWebViewDialog.callbackOnError(new OkError(-1, result));
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

}
