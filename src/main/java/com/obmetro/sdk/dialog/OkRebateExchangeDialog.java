/*
 * Lets the user pick one exchange amount and exchange it. The constructor builds one radio button
 * per amount in the shared rebate info, keeping the BigDecimal as the button's tag; the ensure
 * button reads that tag back and sends it. On success the new total money is written into the
 * shared info as the balance and the dialog dismisses, which lets an opener's dismiss listener
 * redraw its balance.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.rebate.request.RebateInfoResponse;
import com.obmetro.sdk.entity.rebate.response.RebateExchangeResponse;
import com.obmetro.sdk.present.rebate.RebateExchangePresent;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.ResourceUtils;

import java.math.BigDecimal;

/**
 * Exchange of the rebate balance: one radio button per amount of the rebate info, then
 * RebateExchangePresent with the chosen amount.
 */
public class OkRebateExchangeDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Filled only in the constructor; RadioGroup gives each added button an id, which is how the
     * checked one is found again in onClick.
     */
    private RadioGroup amountGroup;

    public OkRebateExchangeDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.activity = activity;
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_rb_dialog_exchange_money"));
        setContentView(view);

        amountGroup = (RadioGroup) ResourceUtils.findViewByName(view, "ok_rb_rg_one");
        RebateInfoResponse info = RebateManager.getInstance().getRebateInfo();
        // A null info shows no balance and no amounts, so ensure can only report that nothing is
        // chosen.
        if (info != null) {
            ((TextView) ResourceUtils.findViewByName(view, "id_rb_dialog_exchange_tip")).setText(info.getBalance());
            for (Object amount : info.getExchangeAmountList()) {
                RadioButton button = new RadioButton(activity);
                // toPlainString avoids exponent form: an amount held as 1E+2 shows as 100元, not
                // 1E+2元.
                button.setText(((BigDecimal) amount).toPlainString() + "元");
                button.setTextColor(Color.DKGRAY);
                // The tag keeps the exact BigDecimal so onClick sends the amount that was shown.
                button.setTag(amount);
                amountGroup.addView(button);
            }
        }
        ResourceUtils.findViewByName(view, "id_rb_dialog_exchange_close").setOnClickListener(this);
        ResourceUtils.findViewByName(view, "id_rb_dialog_exchange_ensure").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only close and ensure have this listener, so any other id here is ensure.
        if (v.getId() == ResourceUtils.getId(activity, "id_rb_dialog_exchange_close")) {
            dismiss();
            return;
        }
        // With nothing checked the id is -1 (View.NO_ID) and findViewById returns null.
        View checked = amountGroup.findViewById(amountGroup.getCheckedRadioButtonId());
        if (checked == null) {
            MessageUtils.showMessage(activity, "请选择兑换金额");
            return;
        }
        BigDecimal amount = (BigDecimal) checked.getTag();
        // The presenter takes a double, so the BigDecimal is converted here.
        new RebateExchangePresent(activity, amount.doubleValue(), new OkCallBackEcho<RebateExchangeResponse>() {
            @Override
            public void onSuccess(RebateExchangeResponse data) {
                MessageUtils.showMessage(activity, "兑换成功");
                RebateManager.getInstance().getRebateInfo().setBalance(data.getTotalMoney());
                // Dismissing after the balance is set lets an opener's dismiss listener read the
                // new value.
                dismiss();
            }

            @Override
            public void onFail() {
            }
        });
    }
}
