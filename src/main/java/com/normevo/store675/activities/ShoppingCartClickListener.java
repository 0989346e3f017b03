/*
 * Opens the shopping cart by launching MainActivityContainer again with a JSON description of the
 * feature to show.
 */
package com.normevo.store675.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.normevo.store675.R;

import org.json.JSONObject;

/*
 * This class is used for: Passing shopping cart information to cart container
 */
class ShoppingCartClickListener implements OnClickListener {

    final MainActivityContainer container;

    ShoppingCartClickListener(final MainActivityContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception while building the JSON or starting the activity is ignored, so a
            // failed tap does nothing.
            JSONObject featureObj = new JSONObject();
            featureObj.put("feature_name", container.getString(R.string.title_shopping_cart));
            // The container id is the string "2", not a number. The whole object reaches the
            // container as one JSON string under "feature_details".
            featureObj.put("container_id", "2");
            Intent intent = new Intent(container.getApplicationContext(), MainActivityContainer.class);
            intent.putExtra("feature_details", featureObj.toString());
            container.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
