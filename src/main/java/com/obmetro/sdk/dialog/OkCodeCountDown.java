package com.obmetro.sdk.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtils;

/**
 * Disables a get-code button for 60 s after a code was sent and shows the seconds left on it.
 */
final class OkCodeCountDown extends CountDownTimer {

    private final TextView mButton;
    private final CharSequence mText;

    OkCodeCountDown(TextView button) {
        super(60 * 1000, 1000);
        mButton = button;
        mText = button.getText();
    }

    void begin() {
        mButton.setEnabled(false);
        start();
    }

    /** Stops counting and gives the button back its text. */
    void stop() {
        cancel();
        mButton.setText(mText);
        mButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int seconds = (int) ((millisUntilFinished + 999) / 1000);
        mButton.setText(mButton.getContext().getString(
                ResourceUtils.getStringId(mButton.getContext(), "ok_code_countdown"), seconds));
    }

    @Override
    public void onFinish() {
        stop();
    }
}
