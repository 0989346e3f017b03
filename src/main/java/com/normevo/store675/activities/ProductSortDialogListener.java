/*
 * Handles a choice in ProductActivity's sort dialog. When online it records the chosen index,
 * shows the progress bar, hides the list and sends request 13 with the new and previous sort ids,
 * the category and the current product list, then logs an analytics event. Offline it only shows a
 * toast. In both cases the dialog is dismissed and the sort and filter colors are refreshed.
 */
package com.normevo.store675.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.util.AppConfig;

class ProductSortDialogListener implements DialogInterface.OnClickListener {
    final ProductActivity activity;
    final CharSequence[] sortOptions;

    ProductSortDialogListener(ProductActivity activity, CharSequence[] sortOptions) {
        this.activity = activity;
        this.sortOptions = sortOptions;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.networkHelper.isConnected()) {
            String lastSortId;
            // On the first choice there is no previous sort, so LAST_SORT_ORDER is sent as an
            // empty string; otherwise it is the id at the old index, read before the index is
            // overwritten.
            if (this.activity.selectedSortIndex == -1) {
                lastSortId = "";
                this.activity.selectedSortIndex = which;
            } else {
                lastSortId = this.activity.sortOptions.get(this.activity.selectedSortIndex).getId().toString();
                this.activity.selectedSortIndex = which;
            }
            this.activity.sortOrder = this.activity.sortOptions.get(this.activity.selectedSortIndex).getId().toString();
            this.activity.imageProgressBar.setVisibility(View.VISIBLE);
            this.activity.productRecyclerView.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            // ID and SORT_ORDER carry the same id, since selectedSortIndex was just set to which.
            bundle.putString("ID", this.activity.sortOptions.get(which).getId().toString());
            bundle.putString("CATEGORY_ID", String.valueOf(this.activity.categoryId));
            bundle.putSerializable(this.activity.getResources().getString(R.string.product_list), this.activity.productList);
            bundle.putString("LAST_SORT_ORDER", lastSortId);
            bundle.putString("SORT_ORDER", this.activity.sortOrder);
            this.activity.requestService(13, bundle);
            try {
                // The event label is the app name and the dialog's label joined by an underscore;
                // a tracking failure is only printed and does not undo the sort request.
                this.activity.appSettings.trackEvent(this.activity.getString(R.string.platform_engagement), this.activity.getString(R.string.action_product_sort), AppConfig.current.getAppName() + "_" + this.sortOptions[which].toString(), 1L, "sorting_options_on_product_listings");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.activity.showToast(this.activity.getString(R.string.internet_unavailble));
        }
        this.activity.sortDialog.dismiss();
        this.activity.updateSortFilterColors();
    }
}
