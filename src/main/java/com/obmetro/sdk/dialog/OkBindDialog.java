/*
 * Runs the bind-phone flow in one dialog per held activity, swapping its content between the
 * warning layout and the bind layout instead of opening new dialogs. Button handlers check the
 * fields, record the pending request in mPendingCode and hand the work to BindPresent, which
 * answers through the OkBaseView methods with the same request code. A successful code request
 * starts a 60-second countdown on the get-code button, and a successful bind shows a toast and
 * closes the dialog. mPendingCode lets the loading view's cancel target the request in flight, and
 * onStop clears both the countdown and the loading view.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.present.login.BindPresent;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.sdk.widget.OkTitleView;

/**
 * Bind-phone prompt on the held game activity: a warning page, then a page with phone, SMS code
 * and password that binds the phone to the account.
 */
public class OkBindDialog extends Dialog implements OkBaseView {

    private static final int BIND_CODE = 31;
    private static final int BIND = 32;

    /**
     * Replaced whenever Holder's activity differs, so a dialog is never reused on another
     * activity.
     */
    private static OkBindDialog sInstance;

    private final Activity mActivity;
    private final BindPresent mBindPresent;
    private OkCodeCountDown mCountDown;
    private OkLoadingView mLoadingView;
    private int mPendingCode;

    /** The dialog of the held activity; built anew when that activity changed. */
    public static OkBindDialog getInstance() {
        Activity activity = Holder.getInstance().getActivity();
        // Compared by reference; each new dialog gets its own BindPresent.
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new OkBindDialog(activity);
        }
        return sInstance;
    }

    private OkBindDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        mBindPresent = new BindPresent(activity);
        mBindPresent.attachView(this);
    }

    /** Shows the warning page. */
    public void showBindWarnLayout() {
        // Stops any running countdown, whose button belongs to the bind layout that is about to be
        // replaced.
        stopCountDown();
        setContentView(ResourceUtils.getLayoutId(mActivity, "ok_bind_warn"));
        find("ok_go_to_bind_phone_btn").setOnClickListener(v -> showBindLayout());
        find("ok_bind_skip_btn").setOnClickListener(v -> dismiss());
        show();
    }

    /** Shows the bind page (also opened straight from the user center). */
    public void showBindLayout() {
        // setContentView builds fresh views every time, so the listeners are set again on each
        // call.
        setContentView(ResourceUtils.getLayoutId(mActivity, "ok_login_after_bind_phone"));
        OkTitleView title = find("ok_bind_title");
        title.setOnBackListener(this::showBindWarnLayout);
        title.setOnCloseListener(this::dismiss);
        find("ok_et_code_btn").setOnClickListener(v -> requestBindCode());
        find("ok_bind_confirm_btn").setOnClickListener(v -> bindAccount());
        show();
    }

    private void requestBindCode() {
        String phone = text("ok_bind_phone_et");
        if (isEmpty(phone, "ok_err_phone_empty")) {
            return;
        }
        // Set before the request so the loading view's cancel and the answer both refer to this
        // code.
        mPendingCode = BIND_CODE;
        mBindPresent.requestBindCode(phone);
    }

    private void bindAccount() {
        String phone = text("ok_bind_phone_et");
        String code = text("ok_bind_code_et");
        String pwd = text("ok_bind_pwd_et");
        if (isEmpty(phone, "ok_err_phone_empty") || isEmpty(code, "ok_err_code_empty")
                || isEmpty(pwd, "ok_err_password_empty")) {
            return;
        }
        mPendingCode = BIND;
        mBindPresent.bindAccount(phone, code, pwd);
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseResponseData data) {
        if (requestCode == BIND_CODE) {
            // Looked up again, and may be null if the warning page has replaced the bind layout in
            // the meantime.
            TextView codeButton = find("ok_et_code_btn");
            if (codeButton != null) {
                // An earlier countdown is stopped first so two timers never write to the same
                // button.
                stopCountDown();
                mCountDown = new OkCodeCountDown(codeButton);
                mCountDown.begin();
            }
        } else if (requestCode == BIND) {
            MessageUtils.show(mActivity, "ok_bind_success");
            dismiss();
        }
    }

    @Override
    public void onPresentError(int requestCode, OkError error) {
        // All errors go to OkErrorTip, which shows nothing for a user cancel (-3001).
        OkErrorTip.show(mActivity, error);
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            // Created once and reused; its cancel cancels whichever task mPendingCode names at
            // that moment.
            mLoadingView = OkLoadingView.create(mActivity, dialog -> mBindPresent.cancelTask(mPendingCode));
        }
        // Not shown over a finishing activity.
        if (!mLoadingView.isShowing() && !mActivity.isFinishing()) {
            mLoadingView.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Runs when the dialog is hidden, so a dismissed dialog leaves no timer or loading view
     * behind.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopCountDown();
        dismissLoading();
    }

    private void stopCountDown() {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    private boolean isEmpty(String value, String errorName) {
        if (TextUtils.isEmpty(value)) {
            MessageUtils.show(mActivity, errorName);
            return true;
        }
        return false;
    }

    private String text(String idName) {
        // Trimmed, so a field of only spaces counts as empty in isEmpty.
        return this.<EditText>find(idName).getText().toString().trim();
    }

    private <T extends View> T find(String idName) {
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }
}
