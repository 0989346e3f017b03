/*
 * A fixed-text page: the title and body string resources are handed to SimplePageActivity.
 */
package com.normevo.store675.activities;

import com.normevo.store675.R;

/**
 * The customer's cashback.
 */
public class CashbackActivity extends SimplePageActivity {

    public CashbackActivity() {
        super(R.string.cashback_title, R.string.cashback_text);
    }
}
