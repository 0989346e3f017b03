/*
 * Shared by the remove and edit controls of every cart row: the clicked view's id picks the
 * action, and its tag picks the row. Offline, only a message is shown. Remove goes to the
 * fragment's confirmRemoveItem. Edit builds a quantity picker whose choice is handled by
 * CartQuantityListener and whose cancel button uses RemoveItemNegativeListener.
 */
package com.normevo.store675.home;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Remove and edit on a cart row. Remove asks for confirmation; edit offers a quantity from 1 to
 * 10. The view's tag is the row's index in the cart.
 */
class CartItemActionListener implements View.OnClickListener {
    final CartPageFragment fragment;

    CartItemActionListener(CartPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is read before the connection check. A missing tag throws here and lands in
            // the catch, which files an error report instead of crashing.
            int position = (Integer) view.getTag();
            if (!fragment.networkHelper.isConnected()) {
                fragment.showMessage(fragment.getString(R.string.check_internet));
                return;
            }
            if (view.getId() == R.id.img_remove_item || view.getId() == R.id.txt_remove_item) {
                fragment.confirmRemoveItem(position);
            } else {
                // The entries are the labels "1" to "10", so entry i means quantity i + 1, which
                // CartQuantityListener relies on.
                String[] quantities = new String[10];
                for (int i = 0; i < quantities.length; i++) {
                    quantities[i] = String.valueOf(i + 1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.cart_select_quantity)
                        .setItems(quantities, new CartQuantityListener(fragment, position))
                        .setNegativeButton(fragment.getString(R.string.cancel), new RemoveItemNegativeListener(fragment));
                builder.create().show();
            }
        } catch (Exception e) {
            new ErrorReportTask(fragment.context, e, fragment.getResources().getString(R.string.app_id),
                    fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
