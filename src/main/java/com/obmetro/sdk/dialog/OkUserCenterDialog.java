/*
 * Builds the user center from cached session data and sends each row's click to the dialog it
 * opens. The constructor fills name, user id and version, wires six click targets to onClick and
 * starts an unread query through RoleDataPresenter, whose answer comes back in onPresentSuccess to
 * show the red dot. The total pay label is filled only by setTotalPay. Logout dismisses, clears
 * the cached session and calls the game's logout callback.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmetro.common.SdkConfig;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.RoleDataPresenter;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.OkBaseView;

import org.json.JSONObject;

/**
 * User center: account info and total pay, bind phone, modify password, real name, messages and
 * logout. On open it asks whether there are unread messages.
 */
public class OkUserCenterDialog extends Dialog implements View.OnClickListener, OkBaseView {

    private Activity activity;
    /**
     * Kept so setTotalPay can write it after construction.
     */
    private TextView totalPayTv;
    /**
     * Hidden unless the query reports new messages; tapping the messages row hides it again.
     */
    private View newsDot;
    private RoleDataPresenter presenter;

    public OkUserCenterDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.activity = activity;
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_user_center_view"));
        setContentView(view);

        ((TextView) ResourceUtils.findViewByName(view, "user_center_username")).setText(DataCacheHandler.getUserName());
        ((TextView) ResourceUtils.findViewByName(view, "user_center_userId")).setText(DataCacheHandler.getUserId());
        ((TextView) ResourceUtils.findViewByName(view, "user_center_versionCode")).setText(SdkConfig.VERSION_NAME);
        totalPayTv = (TextView) ResourceUtils.findViewByName(view, "user_center_total_pay");
        newsDot = ResourceUtils.findViewByName(view, "news_red_dot");

        ResourceUtils.findViewByName(view, "ok_close").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "user_center_account_safe_item").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "user_center_modify_password_item").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "user_center_real_name_item").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "user_center_news_item").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "user_center_logout_item").setOnClickListener(this);

        presenter = new RoleDataPresenter(activity);
        presenter.attachView(this);
        // Starts at construction, not at show, so the dot may already be set when the dialog
        // appears.
        presenter.startQuery(DataCacheHandler.getUserId());
    }

    /**
     * May be called any time after construction; until then the label keeps the layout's text.
     */
    public void setTotalPay(String totalPay) {
        totalPayTv.setText(totalPay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(activity, "ok_close")) {
            dismiss();
        } else if (id == ResourceUtils.getId(activity, "user_center_account_safe_item")) {
            // This dialog is not dismissed, so it stays under the bind layout.
            OkBindDialog.getInstance().showBindLayout();
        } else if (id == ResourceUtils.getId(activity, "user_center_modify_password_item")) {
            new OkModifyPasswordDialog(activity).show();
        } else if (id == ResourceUtils.getId(activity, "user_center_real_name_item")) {
            OkRealNameDialog.getInstance().setClose().show();
        } else if (id == ResourceUtils.getId(activity, "user_center_news_item")) {
            // The dot is hidden locally on tap; nothing queries again when the message list
            // closes.
            newsDot.setVisibility(View.GONE);
            new OkMessageListDialog(activity).show();
        } else if (id == ResourceUtils.getId(activity, "user_center_logout_item")) {
            logout();
        }
    }

    /**
     * Clears the session and tells the logout listener the game registered.
     */
    private void logout() {
        // Dismissed first; the clear and the callback then run with the dialog already closing.
        dismiss();
        DataCacheHandler.clearDataCache();
        OkCallBackEcho<Void> callback = DataCacheHandler.getCallback();
        if (callback != null) {
            // A Void callback, so null is the only value passed; with no callback only the session
            // is cleared.
            callback.onSuccess(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with attachView in the constructor.
        presenter.detachView(this);
    }

    /**
     * Empty: the unread query runs with no loading indicator.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    /**
     * Only the unread-message query reports here: has_new 1 shows the red dot.
     */
    @Override
    public void onPresentSuccess(int requestCode, BaseResponseData data) {
        JSONObject json = data.getDataJSON();
        // optInt gives 0 for a missing or non-numeric has_new, so only 1 shows the dot; e.g.
        // has_new 2 or a null JSON leaves it hidden.
        if (requestCode == RoleDataPresenter.TASK_QUERY && json != null && json.optInt("has_new") == 1) {
            newsDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed unread-message query only leaves the red dot hidden.
     */
    @Override
    public void onPresentError(int requestCode, OkError error) {
    }
}
