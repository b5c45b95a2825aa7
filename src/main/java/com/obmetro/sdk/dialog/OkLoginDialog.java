/*
 * Runs a login dialog whose pages are inflated one at a time into a container, and each page's
 * buttons are wired each time it is shown. Four presenters each report through a PresentView that
 * adds a fixed offset to the request code, so one switch in onPresentSuccess can tell their
 * replies apart. Before each presenter call, request records that presenter and its own code, so
 * the shared loading spinner's cancel reaches the right task. A successful login or registration
 * dismisses the dialog and passes the login data to the callback. The close button, or the back
 * key on the first page, reports the failure "cancel" instead.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseLink;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.present.account.TermsPresent;
import com.obmetro.sdk.present.login.AccountRegisterPresent;
import com.obmetro.sdk.present.login.FindPwdPresent;
import com.obmetro.sdk.present.login.LoginPresent;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.sdk.widget.OkTitleView;

/**
 * Login screen for a user with no saved account. Its pages (account login, code login, register,
 * find password, terms) are swapped inside ok_login_ly. A login reports the ResponseLoginData to
 * the callback; the close button reports "cancel".
 */
public class OkLoginDialog extends Dialog {

    /** The terms and privacy page (PrivacyRequest's URL). */
    private static final String TERMS_URL = "https://api.sdkservice.example/sdk/?ct=user&ac=privacy";

    /**
     * Page indexes. Each one is also the index of its layout name in PAGE_LAYOUTS, so the
     * constants and the array must stay in the same order.
     */
    private static final int PAGE_ACCOUNT = 0;
    private static final int PAGE_CODE = 1;
    private static final int PAGE_REGISTER = 2;
    private static final int PAGE_FIND_PWD = 3;
    private static final int PAGE_TERMS = 4;
    private static final String[] PAGE_LAYOUTS = {"ok_account_login_layout", "ok_code_login_layout",
            "ok_account_register", "ok_find_pwd", "ok_term"};

    /*
     * LoginPresent, AccountRegisterPresent and TermsPresent all report code 1, so each presenter
     * reports through its own view, which adds an offset to the code.
     */
    private static final int REGISTER_OFFSET = 100;
    private static final int TERMS_OFFSET = 200;
    /**
     * Codes as they reach onPresentSuccess: a register reply with code 1 arrives as 101, and a
     * terms reply with code 1 arrives as 201.
     */
    private static final int REGISTER = REGISTER_OFFSET + 1;
    private static final int TERMS = TERMS_OFFSET + 1;
    /**
     * FindPwdPresent's own codes for requesting the SMS code and resetting the password. Its view
     * adds no offset, so these must differ from LoginPresent's type codes, because Java rejects
     * duplicate case labels.
     */
    private static final int FIND_PWD_CODE = 11;
    private static final int FIND_PWD = 12;

    private final Activity mActivity;
    private final OkCallBackEcho<ResponseLoginData> mCallback;

    private final LoginPresent mLoginPresent;
    private final AccountRegisterPresent mRegisterPresent;
    private final FindPwdPresent mFindPwdPresent;
    private final TermsPresent mTermsPresent;
    private final PresentView mLoginView = new PresentView(0);
    private final PresentView mRegisterView = new PresentView(REGISTER_OFFSET);
    private final PresentView mFindPwdView = new PresentView(0);
    private final PresentView mTermsView = new PresentView(TERMS_OFFSET);

    private final ViewGroup mPageContainer;
    /**
     * The inflated layout of the current page. find searches only inside it, and showPage replaces
     * it, so text typed on a page is lost when the user leaves that page.
     */
    private View mPageView;
    /**
     * Index of the page shown, read by onBackPressed and by the terms reply.
     */
    private int mPage;
    /**
     * The page the terms page was opened from; its back button and the back key return there.
     */
    private int mTermsBackPage;
    private OkCodeCountDown mCountDown;
    private OkLoadingView mLoadingView;

    /** The presenter and code of the request in flight, cancelled with the loading spinner. */
    private BasePresenter mPendingPresenter;
    /**
     * The presenter's own code, before any offset, because cancelTask goes to that presenter:
     * registering stores 1, not 101.
     */
    private int mPendingCode;

    public OkLoginDialog(Activity activity, OkCallBackEcho<ResponseLoginData> callback) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        mActivity = activity;
        mCallback = callback;
        setContentView(ResourceUtils.getLayoutId(activity, "ok_login"));
        // Taps outside do not close the dialog; only the close button and the back key end it.
        setCanceledOnTouchOutside(false);

        // Each presenter gets its own PresentView, so its reply codes come back with that view's
        // offset.
        mLoginPresent = new LoginPresent(activity);
        mLoginPresent.attachView(mLoginView);
        mRegisterPresent = new AccountRegisterPresent(activity);
        mRegisterPresent.attachView(mRegisterView);
        mFindPwdPresent = new FindPwdPresent(activity);
        mFindPwdPresent.attachView(mFindPwdView);
        mTermsPresent = new TermsPresent(activity);
        mTermsPresent.attachView(mTermsView);

        // The close button lies outside the page container, so it is looked up on the dialog
        // rather than with find.
        findViewById(ResourceUtils.getId(activity, "ok_login_title_close_img")).setOnClickListener(v -> close());
        mPageContainer = findViewById(ResourceUtils.getId(activity, "ok_login_ly"));
        showPage(PAGE_ACCOUNT);
    }

    /**
     * Stops the old page's countdown first, because that page's code button is about to be
     * dropped. It then inflates the new layout and wires its buttons; listeners are set on every
     * showing because every showing creates new views.
     */
    private void showPage(int page) {
        stopCountDown();
        mPage = page;
        mPageContainer.removeAllViews();
        // Inflating with the container as parent but without attaching gives the page the
        // container's layout params; addView then attaches it.
        mPageView = LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(), PAGE_LAYOUTS[page]), mPageContainer, false);
        mPageContainer.addView(mPageView);

        switch (page) {
            case PAGE_ACCOUNT:
                onClick("ok_login_button", v -> loginWithUsername());
                onClick("guest_or_one_key_login_btn", v -> loginAsGuest());
                onClick("msg_code_login_btn", v -> showPage(PAGE_CODE));
                onClick("ok_register_account_type", v -> showPage(PAGE_REGISTER));
                onClick("account_login_tv", v -> showPage(PAGE_FIND_PWD));
                onClick("account_login_term", v -> showTerms());
                break;
            case PAGE_CODE:
                // The code page and the find-password page both name their button ok_et_code_btn,
                // so startCountDown finds it on whichever of the two is shown.
                this.<OkTitleView>find("ok_code_login_title").setOnBackListener(() -> showPage(PAGE_ACCOUNT));
                this.<OkTitleView>find("ok_code_login_title").initAgeTips(mActivity);
                onClick("ok_et_code_btn", v -> requestLoginCode());
                onClick("ok_code_login_btn", v -> loginWithMobile());
                onClick("ok_code_login_term", v -> showTerms());
                break;
            case PAGE_REGISTER:
                OkTitleView title = find("ok_account_register_title");
                title.setOnBackListener(() -> showPage(PAGE_ACCOUNT));
                // The generated password fills both password fields, so the confirmation check in
                // register passes.
                title.setOnRegisterNameRandomListener(getContext(), (userName, pwd) -> {
                    setText("ok_account_register_username_et", userName);
                    setText("ok_account_register_pwd_et", pwd);
                    setText("ok_account_register_confirm_pwd_et", pwd);
                });
                onClick("ok_account_register_btn", v -> register());
                onClick("ok_account_register_term", v -> showTerms());
                break;
            case PAGE_FIND_PWD:
                this.<OkTitleView>find("ok_find_pwd_title").setOnBackListener(() -> showPage(PAGE_ACCOUNT));
                this.<OkTitleView>find("ok_find_pwd_title").initAgeTips(mActivity);
                onClick("ok_et_code_btn", v -> requestFindPwdCode());
                onClick("ok_pwd_reset_btn", v -> findPassword());
                break;
            case PAGE_TERMS:
                this.<OkTitleView>find("ok_term_title").setOnBackListener(() -> showPage(mTermsBackPage));
                this.<OkTitleView>find("ok_term_title").initAgeTips(mActivity);
                // A plain WebViewClient keeps pages the terms view navigates to inside this
                // WebView.
                this.<WebView>find("ok_term_content_wv").setWebViewClient(new WebViewClient());
                // The URL is not loaded here. TermsPresent's reply (code 1, arriving as TERMS)
                // carries the link that onPresentSuccess loads.
                request(mTermsPresent, 1);
                mTermsPresent.requestTerms(TERMS_URL);
                break;
        }
    }

    /**
     * Remembers the current page before leaving it, so terms opened from the account, code or
     * register page return to that page.
     */
    private void showTerms() {
        mTermsBackPage = mPage;
        showPage(PAGE_TERMS);
    }

    private void loginWithUsername() {
        String user = text("ok_login_user_et");
        String pwd = text("ok_login_pwd_et");
        // Because of the short-circuit ||, only the first empty field's message shows, and no
        // request is made.
        if (isEmpty(user, "ok_err_account_empty") || isEmpty(pwd, "ok_err_password_empty")) {
            return;
        }
        // Recorded before the call, so a spinner shown during it cancels this login type.
        request(mLoginPresent, LoginPresent.usernameType);
        mLoginPresent.loginWithUsername(user, pwd);
    }

    private void loginAsGuest() {
        request(mLoginPresent, LoginPresent.guestType);
        mLoginPresent.loginAsGuest();
    }

    /**
     * A successful reply (codeType) starts the resend countdown on this page's code button.
     */
    private void requestLoginCode() {
        String phone = text("ok_phone_login_phone_et");
        if (isEmpty(phone, "ok_err_phone_empty")) {
            return;
        }
        request(mLoginPresent, LoginPresent.codeType);
        mLoginPresent.requestCode(phone);
    }

    private void loginWithMobile() {
        String phone = text("ok_phone_login_phone_et");
        String code = text("ok_phone_login_code_et");
        if (isEmpty(phone, "ok_err_phone_empty") || isEmpty(code, "ok_err_code_empty")) {
            return;
        }
        request(mLoginPresent, LoginPresent.mobileType);
        mLoginPresent.loginWithMobile(phone, code);
    }

    private void register() {
        String user = text("ok_account_register_username_et");
        String pwd = text("ok_account_register_pwd_et");
        String confirmPwd = text("ok_account_register_confirm_pwd_et");
        if (isEmpty(user, "ok_err_account_empty") || isEmpty(pwd, "ok_err_password_empty")) {
            return;
        }
        // Both values are trimmed, so passwords that differ only in outer spaces count as equal.
        // An empty confirmation with a password set fails here.
        if (!pwd.equals(confirmPwd)) {
            MessageUtils.show(getContext(), "ok_err_password_confirm");
            return;
        }
        // AccountRegisterPresent's raw code 1, kept for cancelling; its reply arrives as REGISTER
        // (101).
        request(mRegisterPresent, 1);
        mRegisterPresent.register(user, pwd);
    }

    private void requestFindPwdCode() {
        String phone = text("ok_pwd_phone_et");
        if (isEmpty(phone, "ok_err_phone_empty")) {
            return;
        }
        request(mFindPwdPresent, FIND_PWD_CODE);
        mFindPwdPresent.requestCode(phone);
    }

    /**
     * On success, the user sees a reset message and is sent back to the account login page.
     */
    private void findPassword() {
        String phone = text("ok_pwd_phone_et");
        String code = text("ok_pwd_code_et");
        String pwd = text("ok_pwd_resetpwd_et");
        if (isEmpty(phone, "ok_err_phone_empty") || isEmpty(code, "ok_err_code_empty")
                || isEmpty(pwd, "ok_err_password_empty")) {
            return;
        }
        request(mFindPwdPresent, FIND_PWD);
        mFindPwdPresent.findPassword(phone, code, pwd);
    }

    /**
     * Receives codes with their view's offset already added. Example: a registration reply with
     * code 1 comes through mRegisterView (offset 100) as 101, which is REGISTER and ends the
     * dialog with the login data. SMS-code replies start the countdown, and a password reset
     * returns to the account page.
     */
    private void onPresentSuccess(int code, BaseResponseData data) {
        switch (code) {
            case LoginPresent.guestType:
            case LoginPresent.usernameType:
            case LoginPresent.mobileType:
            case REGISTER:
                // The dialog is dismissed before the caller gets the data. The cast expects these
                // codes to carry a ResponseLoginData.
                dismiss();
                mCallback.onSuccess((ResponseLoginData) data);
                break;
            case LoginPresent.codeType:
            case FIND_PWD_CODE:
                startCountDown();
                break;
            case FIND_PWD:
                MessageUtils.show(getContext(), "ok_pwd_reset_success");
                showPage(PAGE_ACCOUNT);
                break;
            case TERMS:
                // The terms reply can arrive after the user has left the page, when find would
                // search another page's layout, so the link is dropped.
                if (mPage == PAGE_TERMS) {
                    this.<WebView>find("ok_term_content_wv").loadUrl(((ResponseLink) data).getUrl());
                }
                break;
        }
    }

    /** The login screen stays; the server's message (or the network error) follows LoginPresent's "登录失败". */
    private void onPresentError(int code, OkError error) {
        // The code is not used: every failure gets the same tip, and the current page stays.
        OkErrorTip.show(getContext(), error);
    }

    /**
     * Used by the close button and by the back key on the account page; the dialog is dismissed
     * before "cancel" is reported.
     */
    private void close() {
        dismiss();
        mCallback.onFailed("cancel");
    }

    /** The back key goes back a page, and from the first page closes like the close button. */
    @Override
    public void onBackPressed() {
        if (mPage == PAGE_ACCOUNT) {
            close();
        } else if (mPage == PAGE_TERMS) {
            showPage(mTermsBackPage);
        } else {
            showPage(PAGE_ACCOUNT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown drives a button on the current page; stopping it here keeps it from
        // running after the dialog stops.
        stopCountDown();
        dismissLoading();
        mLoginPresent.detachView(mLoginView);
        mRegisterPresent.detachView(mRegisterView);
        mFindPwdPresent.detachView(mFindPwdView);
        mTermsPresent.detachView(mTermsView);
    }

    /**
     * The button is looked up on the current page. If that page has none, for example because the
     * user moved on before the reply came, nothing starts. Any running countdown is stopped first,
     * so two never drive one button.
     */
    private void startCountDown() {
        TextView codeButton = find("ok_et_code_btn");
        if (codeButton != null) {
            stopCountDown();
            mCountDown = new OkCodeCountDown(codeButton);
            mCountDown.begin();
        }
    }

    private void stopCountDown() {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * Only records state; the presenter call that follows starts the work. Each request overwrites
     * the pair, so the spinner cancels the latest one.
     */
    private void request(BasePresenter presenter, int code) {
        mPendingPresenter = presenter;
        mPendingCode = code;
    }

    private void showLoading() {
        if (mLoadingView == null) {
            // Built once. Its listener reads the pending fields at the moment the spinner is
            // cancelled, not when it is built, so one spinner serves every request.
            mLoadingView = OkLoadingView.create(mActivity, dialog -> mPendingPresenter.cancelTask(mPendingCode));
        }
        // No second show while the spinner is visible, and no window is added over a finishing
        // activity.
        if (!mLoadingView.isShowing() && !mActivity.isFinishing()) {
            mLoadingView.show();
        }
    }

    private void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /**
     * A null or empty value counts as empty. The named message is shown and true is returned so
     * the caller stops.
     */
    private boolean isEmpty(String value, String errorName) {
        if (TextUtils.isEmpty(value)) {
            MessageUtils.show(getContext(), errorName);
            return true;
        }
        return false;
    }

    private String text(String idName) {
        // The text is trimmed, so a field holding only spaces counts as empty in isEmpty.
        return this.<EditText>find(idName).getText().toString().trim();
    }

    private void setText(String idName, String value) {
        this.<EditText>find(idName).setText(value);
    }

    private void onClick(String idName, View.OnClickListener listener) {
        find(idName).setOnClickListener(listener);
    }

    /** A view of the current page. */
    private <T extends View> T find(String idName) {
        return mPageView.findViewById(ResourceUtils.getId(getContext(), idName));
    }

    /** The view one presenter reports to; adds its offset to the presenter's codes. */
    private final class PresentView implements OkBaseView {
        private final int mOffset;

        PresentView(int offset) {
            mOffset = offset;
        }

        @Override
        public void showLoading() {
            OkLoginDialog.this.showLoading();
        }

        @Override
        public void dismissLoading() {
            OkLoginDialog.this.dismissLoading();
        }

        @Override
        public void onPresentSuccess(int requestCode, BaseResponseData data) {
            OkLoginDialog.this.onPresentSuccess(mOffset + requestCode, data);
        }

        @Override
        public void onPresentError(int requestCode, OkError error) {
            OkLoginDialog.this.onPresentError(mOffset + requestCode, error);
        }
    }
}
