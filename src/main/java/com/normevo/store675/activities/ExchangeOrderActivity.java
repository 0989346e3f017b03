/*
 * Shows a simple page whose title and body are the exchange-order string resources.
 */
package com.normevo.store675.activities;

import com.normevo.store675.R;

/**
 * Exchanging an order, opened from my orders.
 */
public class ExchangeOrderActivity extends SimplePageActivity {

    public ExchangeOrderActivity() {
        super(R.string.exchange_order_title, R.string.exchange_order_text);
    }
}
