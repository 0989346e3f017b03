/*
 * Holds the two views of one payment option row so PaymentOptionsAdapter can reuse a recycled row
 * without looking them up again.
 */
package com.normevo.store675.activities;

import android.widget.ImageView;
import android.widget.TextView;

class PaymentOptionViewHolder {
    final PaymentOptionsAdapter adapter;

    TextView modeText;

    ImageView selectedIcon;


    PaymentOptionViewHolder(PaymentOptionsAdapter adapter) {
        this.adapter = adapter;
    }
}
