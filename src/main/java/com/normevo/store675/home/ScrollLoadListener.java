/*
 * Loads further category pages as the list nears its end, fetching the primary list until it is
 * complete and then the secondary one, with host.loading blocking overlapping requests.
 */
package com.normevo.store675.home;

import android.view.View;
import android.widget.AbsListView;

import com.normevo.store675.R;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.DataManager;

class ScrollLoadListener implements AbsListView.OnScrollListener{
	final CategoriesFragment host;
	ScrollLoadListener(CategoriesFragment host) {
		this.host = host;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		DataManager dataManager= DataManager.getInstance(host.activity);
		// The threshold uses host.categories rather than totalItemCount: with the first visible
		// item at 10, 5 items visible and 18 categories, 10+5+3 = 18 triggers a load.
		if (dataManager.hasMoreData() && host.paginated && firstVisibleItem + visibleItemCount + 3 >= host.categories.size()) {

	        try {
				if (!host.loading && !dataManager.isPrimaryListComplete()) {
					// The flag is set before the request so that later scroll callbacks skip; this
					// listener never clears it.
					host.loading = true;
					host.loadMoreProgress.setVisibility(View.VISIBLE);						
					host.requestData(39, null);
				} else if(!host.loading && !dataManager.isSecondaryListComplete()) {
					host.loading = true;
					host.loadMoreProgress.setVisibility(View.VISIBLE);
					host.requestData(40,null);						
				}
			} catch (Exception e) {
				new ErrorReportTask(host.activity, e,
						host.getContext().getString(R.string.app_id),
						host.getContext().getString(R.string.api_key),
						this.getClass().getSimpleName()).execute();
			}
	    }
	}
}
