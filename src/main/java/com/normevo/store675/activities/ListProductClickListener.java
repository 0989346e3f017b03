/*
 * Opens ProductDetailsActivity for the product given at construction, putting it under the "TAG"
 * extra with an "ID" extra of 0. The screen scales up from the tapped view, starting at the view's
 * own top-left corner (offsets 0,0) and covering its full width and height. The adapter supplies
 * only the context.
 */
package com.normevo.store675.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.models.Product;

class ListProductClickListener implements View.OnClickListener {

    final ProductAdapter adapter;
    final Product product;

    ListProductClickListener(ProductAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ProductDetailsActivity.class);
        intent.putExtra("TAG", product);
        intent.putExtra("ID", 0);
        int width = view.getWidth();
        int height = view.getHeight();
        Bundle bundle = ActivityOptions.makeScaleUpAnimation(
                view,   // source view
                0,      // animationStartX
                0,      // animationStartY
                width,    // animationWidth
                height    // animationHeight
        ).toBundle();
        adapter.context.startActivity(intent, bundle);
    }
}
