package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.present.RealNamePresenter;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.view.OkBaseView;

/**
 * Real-name verification on the held game activity: name and ID number go to RealNamePresenter.
 * setClose makes it closable, setUnClose forces it. The view stays attached for the dialog's whole
 * life.
 */
public class OkRealNameDialog extends Dialog implements OkBaseView {

    private static OkRealNameDialog sInstance;

    private final Activity mActivity;
    private final RealNamePresenter mPresenter;
    private final View mCloseView;
    private final View mSubmitButton;
    private final TextView mErrorView;

    /** The dialog of the held activity; built anew when that activity changed. */
    public static OkRealNameDialog getInstance() {
        Activity activity = Holder.getInstance().getActivity();
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new OkRealNameDialog(activity);
        }
        return sInstance;
    }

    private OkRealNameDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        mActivity = activity;
        setContentView(ResourceUtils.getLayoutId(activity, "ok_real_name_authentication"));
        setCanceledOnTouchOutside(false);

        mCloseView = find("ok_real_name_close_iv");
        mSubmitButton = find("ok_real_name_ok_btn");
        mErrorView = find("ok_authentication_error_tv");
        mCloseView.setOnClickListener(v -> dismiss());
        mSubmitButton.setOnClickListener(v -> submit());

        mPresenter = new RealNamePresenter(activity);
        mPresenter.attachView(this);
    }

    /** Closable: close icon shown, back key closes. */
    public OkRealNameDialog setClose() {
        mCloseView.setVisibility(View.VISIBLE);
        setCancelable(true);
        return this;
    }

    /** Not closable until verified: no close icon, back key ignored. */
    public OkRealNameDialog setUnClose() {
        mCloseView.setVisibility(View.GONE);
        setCancelable(false);
        return this;
    }

    /** Each showing starts with empty fields and no error, so no player sees the last one's identity. */
    @Override
    protected void onStart() {
        super.onStart();
        this.<EditText>find("ok_real_name_et").setText("");
        this.<EditText>find("ok_identity_card_num_et").setText("");
        mErrorView.setText("");
    }

    private void submit() {
        String cname = this.<EditText>find("ok_real_name_et").getText().toString().trim();
        String idcard = this.<EditText>find("ok_identity_card_num_et").getText().toString().trim();
        if (TextUtils.isEmpty(cname)) {
            mErrorView.setText(ResourceUtils.getStringId(mActivity, "ok_input_real_name_empty"));
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            mErrorView.setText(ResourceUtils.getStringId(mActivity, "ok_input_identity_card_error"));
            return;
        }
        mErrorView.setText("");
        // The presenter shows no loading, so the button stays off while the request runs.
        mSubmitButton.setEnabled(false);
        mPresenter.submitRealName(cname, idcard);
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseResponseData data) {
        mSubmitButton.setEnabled(true);
        MessageUtils.show(mActivity, "ok_real_name_success");
        dismiss();
    }

    @Override
    public void onPresentError(int requestCode, OkError error) {
        mSubmitButton.setEnabled(true);
        if (error.getCode() == -3000) {
            mErrorView.setText(ResourceUtils.getStringId(mActivity, "ok_err_network"));
        } else {
            mErrorView.setText(error.getMsg());
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    private <T extends View> T find(String idName) {
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }
}
