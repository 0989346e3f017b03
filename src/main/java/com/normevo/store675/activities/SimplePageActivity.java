/*
 * Base for fixed-text screens. Subclasses pass two string resource ids to the constructor, and
 * onCreate puts the first in the title and the second in simple_page_text. It sends no service
 * requests.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.normevo.store675.R;

/**
 * A plain page with the toolbar, a title and one text, for the screens that are started with no
 * extras and asked for nothing.
 */
abstract class SimplePageActivity extends BaseServiceActivity {

    /**
     * Resource ids, not text. Both must name existing strings, or onCreate throws when reading
     * them.
     */
    private final int title;
    private final int text;

    SimplePageActivity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        setTitle(title);
        ((TextView) findViewById(R.id.simple_page_text)).setText(text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
