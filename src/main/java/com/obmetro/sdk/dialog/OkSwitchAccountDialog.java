/*
 * Runs a token login for the saved account through LoginPresent, with this dialog as its view. The
 * presenter reports through showLoading, dismissLoading and the onPresent callbacks: success
 * dismisses and hands the login data to the caller's callback, while most errors replace this
 * screen with the login dialog, which gets the same callback. onStop hides any loading view and
 * detaches from the presenter.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.login.LoginPresent;
import com.obmetro.sdk.utils.AccountUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.OkBaseView;

/**
 * Screen of a returning user: shows the saved account, enters the game with the saved token, or
 * switches to the login screen with the same callback. Its caller never calls show(), so the
 * constructor shows it.
 */
public class OkSwitchAccountDialog extends Dialog implements OkBaseView {

    private final Activity mActivity;
    /**
     * Passed on unchanged to the login dialog, so whichever screen finishes the login reports to
     * the same caller.
     */
    private final OkCallBackEcho<ResponseLoginData> mCallback;
    private final LoginPresent mLoginPresent;
    /**
     * Created on first showLoading and reused; cancelling it cancels the token login task.
     */
    private OkLoadingView mLoadingView;

    public OkSwitchAccountDialog(Activity activity, OkCallBackEcho<ResponseLoginData> callback) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        mActivity = activity;
        mCallback = callback;
        setContentView(ResourceUtils.getLayoutId(activity, "ok_dialog_switch_account"));
        // Not cancelable, so the user leaves only by continuing or switching account.
        setCancelable(false);

        mLoginPresent = new LoginPresent(activity);
        // Attached before any click can start a login, so results have a view to reach.
        mLoginPresent.attachView(this);

        ((TextView) find("recent_login_account")).setText(AccountUtils.getLoginAccount(activity));
        // Reads the saved token at tap time, not at construction.
        find("ok_continue_game_btn").setOnClickListener(v -> mLoginPresent.loginWithToken(AccountUtils.getToken(activity)));
        find("ok_switch_account").setOnClickListener(v -> openLoginDialog());
        show();
    }

    private void openLoginDialog() {
        // Dismissed first, so only the login dialog stays on screen.
        dismiss();
        new OkLoginDialog(mActivity, mCallback).show();
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = OkLoadingView.create(mActivity, dialog -> mLoginPresent.cancelTask(LoginPresent.tokenType));
        }
        // Skips showing when it is already up or the activity is finishing.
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

    @Override
    public void onPresentSuccess(int requestCode, BaseResponseData data) {
        // Dismissed before the callback, so the caller's code runs with this screen already
        // closing.
        dismiss();
        mCallback.onSuccess((ResponseLoginData) data);
    }

    /** LoginPresent has already shown "登录失败"; the saved token no longer works, so log in anew. */
    @Override
    public void onPresentError(int requestCode, OkError error) {
        // Error -3001 keeps this screen open so the user can try again; any other code moves to
        // login.
        if (error.getCode() != -3001) {
            openLoginDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissLoading();
        // Pairs with attachView in the constructor; it runs whenever the dialog stops, including
        // after the dismiss on success or in openLoginDialog.
        mLoginPresent.detachView(this);
    }

    /**
     * The return type is inferred from the assignment or call, so a wrong view type fails with
     * ClassCastException at the caller.
     */
    private <T extends View> T find(String idName) {
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }
}
