/*
 * Handles the add-to-cart tap on a favorites row whose view tag holds the row index. The index
 * goes into the host's pendingCartPosition, which keeps onResume from reloading the list while the
 * cart request is out. Taps are refused while a favorites request is pending. A product whose
 * option text contains the default title is added directly; a product with options opens a variant
 * picker. The reply reaches handleAddToCartResponse.
 */
package com.normevo.store675.home;

import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;

class AddToCartClickListener implements View.OnClickListener {

  AddToCartClickListener(ProfilePageFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // The tag is set as a boxed Integer row index, so it is cast rather than parsed.
    Integer position = (Integer) v.getTag();
    host.pendingCartPosition = position;
    // A queued position, when set, replaces the tapped row and is used only once, since it is
    // reset to -1 here.
    if (host.queuedCartPosition != -1) {
      position = host.queuedCartPosition;
      host.pendingCartPosition = host.queuedCartPosition;
      host.queuedCartPosition = -1;
    }
    if (position == null) {
      return;
    }
    // Holds whenever a favorites request is still pending, so a cart add never starts while the
    // list may be replaced; the connectivity message is shown instead.
    if (host.favoritesRequestPending
        && (host.favoritesRequestPending || host.connectivity.isConnected())) {
      host.pendingCartPosition = -1;
      host.showMessage(host.getResources().getString(R.string.internet_unavailble));
      return;
    }
    // Guards against an index that is stale because the list shrank since the row was drawn.
    if (host.favorites.size() > position) {
      FavoriteItem favorite = host.favorites.get(position);
      Product productData = favorite.getProduct();
      String variantTitles = "";
      if ((productData.getVariants() != null) && (productData.getVariants().size() > 0)) {

        ArrayList<ProductOption> mainOptions = productData.getOptions();

        Variant firstVariant = productData.getVariants().get(0);
        ArrayList<ProductOption> variantOptions = firstVariant.getOptions();
        if (variantOptions != null && mainOptions != null && variantOptions.size() > 0
            && mainOptions.size() > 0) {
          // Pairs each option name with the first variant's value by index. For example, options
          // Size and Color with values M and Red give "\nSize : M\nColor : Red".
          for (int i = 0; i < variantOptions.size(); i++) {
            variantTitles =
                variantTitles
                    + "\n"
                    + mainOptions.get(i).getTitle()
                    + " : "
                    + variantOptions.get(i).getTitle();
          }

        }
      }

      // Only a product carrying the default title is sent straight to the cart, as one unit of its
      // first variant.
      if (variantTitles
          .contains(host.getResources().getString(R.string.default_title))) {
        host.progressDialog.setTitle(host.getResources().getString(R.string.adding_to_cart));
        host.progressDialog.setMessage(host.getResources().getString(R.string.please_wait_msg));
        host.progressDialog.show();

        CartItem cartItem = new CartItem();
        cartItem.setProduct(productData);
        cartItem.setQuantity(1);
        cartItem.setPosition(0);
        cartItem.setVariantId(productData.getVariants().get(0).getId());

        Bundle bundle = new Bundle();
        bundle.putString("TAG", host.getString(R.string.add));
        bundle.putSerializable(host.getString(R.string.cart_item), cartItem);
        host.sendRequest(9, bundle);

      } else {
        if (host.progressDialog.isShowing()) {
          host.progressDialog.dismiss();
        }
        int productVariantCount = 0;
        if (productData.getOptions() != null) {
          productVariantCount = productData.getOptions().size();
        }
        if (productVariantCount > 0) {
          // Show a popup dialog to select a variant
          new VariantPickerDialog(host, host, productData, position).show();
        } else {
          // With no options nothing is added, so the position is cleared and onResume can reload
          // the list again.
          host.pendingCartPosition = -1;
        }
      }
    }
  }

  final ProfilePageFragment host;
}
