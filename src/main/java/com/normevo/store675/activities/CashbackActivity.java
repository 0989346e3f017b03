package com.normevo.store675.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.normevo.store675.R;

/**
 * The customer's cashback.
 */
public class CashbackActivity extends BaseServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        setTitle(R.string.cashback_title);
        ((TextView) findViewById(R.id.simple_page_text)).setText(R.string.cashback_text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
