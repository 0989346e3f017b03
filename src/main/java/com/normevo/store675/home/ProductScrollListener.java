/*
 * Drives paging of the home grid. On each scroll it checks whether the last visible position is
 * within three of the product count. If no load is running and productsEnd is not set, it calls
 * loadProducts when online, or shows a one-time offline message. Away from the end, it resets that
 * message flag and puts end or error text in the footer.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.View;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class ProductScrollListener extends OnScrollListener {

    final HomeFragment fragment;

    ProductScrollListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);

    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // With 20 products, last visible position 17 gives 17 + 3 = 20, which is at least 20, so a
        // page is requested; position 16 gives 19 and does not.
        int lastInScreen = fragment.gridLayoutManager.findLastVisibleItemPosition();
        if(!HomeFragment.products.isEmpty()  && lastInScreen+3 >= HomeFragment.products.size()){
            try {
                if (!fragment.isLoadingMore && !fragment.productsEnd) {

                    fragment.endProgress.setVisibility(View.VISIBLE);

                    if (fragment.networkHelper.isConnected()) {
                        if( fragment.endText.getVisibility() == View.VISIBLE) {
                            fragment.endText.setVisibility(View.GONE);
                            fragment.endDivider.setVisibility(View.GONE);
                        }
                        fragment.loadProducts();
                    }
                    else
                    {
                        fragment.endProgress.setVisibility(View.GONE);
                        // The offline message shows once while near the end. internetToastShown is
                        // cleared in the else branch once the user scrolls back.
                        if (!fragment.internetToastShown) {
                            fragment.showMessage(fragment.getString(R.string.check_internet));
                            fragment.internetToastShown = true;
                        }
                    }
                }
            }catch(Exception e) {
                new ErrorReportTask(fragment.context, e, fragment.getResources().getString(R.string.app_id), fragment.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
            }
        }
        else{
            // Reached when no products are loaded or the end is more than three positions away.
            // Offline, the error text is set only if the footer text is hidden.
            fragment.internetToastShown=false;
            if(!fragment.networkHelper.isConnected()) {
                fragment.endProgress.setVisibility(View.GONE);
                if(fragment.endText.getVisibility() == View.GONE) {
                    fragment.endText.setText(R.string.popular_product_end_error);
                    fragment.endText.setVisibility(View.VISIBLE);
                    fragment.endDivider.setVisibility(View.VISIBLE);
                }
            }
            else if (fragment.productsEnd) {
                fragment.endText.setText(R.string.no_more_products);
                fragment.endText.setVisibility(View.VISIBLE);
                fragment.endDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
