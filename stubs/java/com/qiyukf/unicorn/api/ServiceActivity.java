// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat window: shows the title it was opened with.
 */
public class ServiceActivity extends Activity {
    public static final String EXTRA_TITLE = "com.qiyukf.unicorn.api.EXTRA_TITLE";
    public static final String EXTRA_SOURCE = "com.qiyukf.unicorn.api.EXTRA_SOURCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE));
        setContentView(text);
    }
}
