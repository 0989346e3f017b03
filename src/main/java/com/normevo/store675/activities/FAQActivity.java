/*
 * Shows a simple page whose title and body are the FAQ string resources.
 */
package com.normevo.store675.activities;

import com.normevo.store675.R;

/**
 * Frequently asked questions.
 */
public class FAQActivity extends SimplePageActivity {

    public FAQActivity() {
        super(R.string.faq_title, R.string.faq_text);
    }
}
