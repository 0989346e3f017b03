/*
 * Leaves the order confirmation flow: it closes this activity and those below it in the task, then
 * opens MainMenuTypeThree with a slide animation.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;

class ThankYouContinueListener implements View.OnClickListener {

    final ThankYouActivity owner;

    ThankYouContinueListener(ThankYouActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // Because finishAffinity runs first, none of the finished activities remain under the new
        // menu.
        owner.finishAffinity();
        Intent intent = new Intent(owner.getApplicationContext(), MainMenuTypeThree.class);
        owner.startActivity(intent);
        owner.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
    }
}
