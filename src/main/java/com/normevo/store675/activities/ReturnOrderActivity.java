/*
 * Fixed-text page: SimplePageActivity shows return_order_title as the title and return_order_text
 * as the body.
 */
package com.normevo.store675.activities;

import com.normevo.store675.R;

/**
 * Returning an order, opened from my orders.
 */
public class ReturnOrderActivity extends SimplePageActivity {

    public ReturnOrderActivity() {
        super(R.string.return_order_title, R.string.return_order_text);
    }
}
