/*
 * Resets the user's password from the user center: the code button and the reset button both go
 * through one FindPwdPresent, with this dialog attached as its view. Each request first stores its
 * task code in pendingTask, so cancelling the spinner cancels that task. A code reply starts the
 * resend countdown on the code button. A reset reply shows a message and dismisses the dialog.
 * onStop detaches the view and stops the countdown and the spinner.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.present.login.FindPwdPresent;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.OkBaseView;

/**
 * User center "modify password": phone, SMS code and new password, through FindPwdPresent
 * (11 = request the code, 12 = reset the password).
 */
public class OkModifyPasswordDialog extends Dialog implements View.OnClickListener, OkBaseView {

    /**
     * The codes FindPwdPresent reports back in onPresentSuccess, matching the 11 and 12 that
     * OkLoginDialog uses for the same presenter.
     */
    private static final int CODE = 11;
    private static final int RESET = 12;

    private Activity activity;
    private FindPwdPresent presenter;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText pwdEt;
    private TextView codeBtn;
    private OkCodeCountDown countDown;
    private OkLoadingView loadingView;
    /**
     * Task of the latest request, read by the spinner's cancel listener at the moment of
     * cancelling.
     */
    private int pendingTask;

    public OkModifyPasswordDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.activity = activity;
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_user_center_modify_password"));
        setContentView(view);

        phoneEt = (EditText) ResourceUtils.findViewByName(view, "ok_pwd_phone_et");
        codeEt = (EditText) ResourceUtils.findViewByName(view, "ok_pwd_code_et");
        pwdEt = (EditText) ResourceUtils.findViewByName(view, "ok_pwd_resetpwd_et");
        codeBtn = (TextView) ResourceUtils.findViewByName(view, "ok_et_code_btn");
        codeBtn.setOnClickListener(this);
        ResourceUtils.findViewByName(view, "ok_pwd_reset_btn").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "user_center_password_back").setOnClickListener(this);

        presenter = new FindPwdPresent(activity);
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone is read on every click, including back, because both requests need it.
        String phone = phoneEt.getText().toString().trim();
        if (id == ResourceUtils.getId(activity, "user_center_password_back")) {
            dismiss();
        } else if (id == ResourceUtils.getId(activity, "ok_et_code_btn")) {
            if (TextUtils.isEmpty(phone)) {
                MessageUtils.show(activity, "ok_err_phone_empty");
                return;
            }
            pendingTask = CODE;
            presenter.requestCode(phone);
        } else if (id == ResourceUtils.getId(activity, "ok_pwd_reset_btn")) {
            String code = codeEt.getText().toString().trim();
            // Unlike phone and code, the password is not trimmed, so its spaces are kept.
            String password = pwdEt.getText().toString();
            // Checked in order, so only the first empty field's message shows, and no request is
            // made.
            if (TextUtils.isEmpty(phone)) {
                MessageUtils.show(activity, "ok_err_phone_empty");
            } else if (TextUtils.isEmpty(code)) {
                MessageUtils.show(activity, "ok_err_code_empty");
            } else if (TextUtils.isEmpty(password)) {
                MessageUtils.show(activity, "ok_err_password_empty");
            } else {
                pendingTask = RESET;
                presenter.findPassword(phone, code, password);
            }
        }
    }

    @Override
    public void showLoading() {
        // The spinner is created once and reused; its back-key cancel cancels whatever pendingTask
        // holds at that moment.
        if (loadingView == null) {
            loadingView = OkLoadingView.create(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    presenter.cancelTask(pendingTask);
                }
            });
        }
        loadingView.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseResponseData data) {
        if (requestCode == CODE) {
            // A new countdown is created on the same code button for every successful code reply.
            countDown = new OkCodeCountDown(codeBtn);
            countDown.begin();
        } else if (requestCode == RESET) {
            // The user sees the reset message, then the dialog closes.
            MessageUtils.show(activity, "ok_pwd_reset_success");
            dismiss();
        }
    }

    @Override
    public void onPresentError(int requestCode, OkError error) {
        OkErrorTip.show(activity, error);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView(this);
        // Null until a code request has succeeded.
        if (countDown != null) {
            countDown.stop();
        }
        dismissLoading();
    }
}
