/*
 * Shows the store's categories in an expandable list, with an optional banner header and a
 * load-more footer. onCreateView registers a broadcast receiver and a Messenger handler, then
 * sends numbered requests to the host BaseServiceActivity's service. The handle*Response methods
 * each take a reply Message and first return if the fragment is no longer added. Categories come
 * from the shared DataManager: a filled cache is drawn at once, and an empty one triggers
 * loadCategories. The fields paginated, loading, bannerData and categories are shared by these
 * callbacks, and updateErrorState chooses between the list and the error view.
 */
package com.normevo.store675.home;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.BaseServiceActivity;
import com.normevo.store675.adapters.CategoryListAdapter;
import com.normevo.store675.features.FeatureFactory;

import java.util.ArrayList;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.DataManager;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.BannerItem;
import plobalapps.android.baselib.models.CategoryModel;

/**
 * Displays the categories in an expandable list, with a banner image as list
 * header when one is available.
 */
public class CategoriesFragment extends BaseFragment {


	/**
	 * Registered in onCreateView and unregistered in onDestroy; the two calls must stay paired.
	 */
	private ProductUpdateReceiver categoryReceiver;
    /**
     * Passed with every service request so replies come back to this fragment.
     */
    private Messenger messenger;
	private Button retryButton;
	private View errorView;
	private TextView errorText;
	private DataManager categoryManager;
	private ProgressBar progressBar;
	private View loadMoreFooter;
	ProgressBar loadMoreProgress;
	private RelativeLayout headerDivider;
	ExpandableListView listView = null;
	CategoryListAdapter adapter = null;
	BannerItem bannerData;
	/**
	 * When paginated is true, an empty or failed category load sends another request instead of
	 * showing the error view; loading stays true while a fetch is outstanding.
	 */
	boolean paginated, loading;
	ImageView headerImage;
	FeatureFactory appStore;
	ArrayList<CategoryModel> categories;
	/**
	 * Becomes true after the first category reply; refreshList retries an empty paginated list
	 * only after that.
	 */
	private boolean responseReceived = false;


	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(categoryReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		categoryReceiver = new ProductUpdateReceiver(this);
		// Listens on the activity for "category_broadcast" intents.
		activity.registerReceiver(categoryReceiver, new IntentFilter(
				"category_broadcast"));
        messenger = new Messenger(new CategoriesMessageHandler(this));
		getArguments();
		View rootView = inflater.inflate(R.layout.categories_page, null);
		listView = (ExpandableListView) rootView.findViewById(R.id.explist_itemCategories);
		progressBar = (ProgressBar) rootView.findViewById(R.id.category_progressBar);
		View headerView = inflater.inflate(R.layout.categories_page_list_header,
				null);

		headerDivider = (RelativeLayout) headerView
				.findViewById(R.id.categoriesPage_header_divider_RelativeLayout);
		// The header and footer are added here, before bindAdapter calls setAdapter.
		listView.addHeaderView(headerView);
		categoryManager = DataManager.getInstance(activity);
		headerImage = (ImageView) listView
				.findViewById(R.id.categoriesPage_header_image);

		appStore = FeatureFactory.getInstance(activity);

		errorView = rootView.findViewById(R.id.error_CategoriesPage);
		retryButton = (Button) rootView.findViewById(R.id.error_screen_retry_btn);
		errorText = (TextView) rootView.findViewById(R.id.error_screen_description);

		loadMoreFooter = inflater.inflate(R.layout.load_more_footer, null);
		listView.addFooterView(loadMoreFooter);

		loadMoreProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.load_more_progressBar);
		retryButton.setOnClickListener(new DelegatingClickListener(this));
		Bundle args = new Bundle();
		args.putString("TAG", getResources().getString(R.string.category));
		requestData(34, args);
		// Cleared so that bindAdapter creates a new adapter for this new list view instead of
		// notifying one bound to an earlier view.
		adapter = null;
		categories = categoryManager.getCategories();
		if (categories == null || categories.size() == 0) {
			loadCategories();
		} else {
			refreshList();
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The host must be a BaseServiceActivity, or the cast fails. The request is dropped when getActivity()
	 * returns null.
	 */
	public void requestData(int type, Bundle params) {

		if (getActivity() != null) {
			((BaseServiceActivity) getActivity())
					.sendToService(type, params, messenger);
		}

	}

	void handlePaginationResponse(Message msg) {
		try {
			// Replies can arrive after the fragment is detached, when getString and the views can
			// no longer be used.
			if (!isAdded())
				return;
			Bundle resultData = msg.getData();
			boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
			if (requestStatus) {
				// Updated only on success, so a failed reply keeps the previous pagination flag.
				paginated = resultData.getBoolean(getString(R.string.is_pagination));
			}
		} catch (Exception e) {
			new ErrorReportTask(
					getActivity(), e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName())
					.execute();
		}

	}

	void handleCategoryResponse(Message msg) {
		try {
			if (!isAdded())
				return;
			responseReceived = true;
			progressBar.setVisibility(View.GONE);
			Bundle resultData = msg.getData();
			boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
			// The banner may already be known from handleBannerResponse; when it is missing, the
			// header stays hidden.
			if (bannerData == null || bannerData.getBanner() == null) {
				hideBanner();
			} else {
				showBanner();
			}
			if (requestStatus) {
				refreshList();
			} else {
				// On failure, pagination sends request 39 instead of showing the error, and that
				// error is skipped while a banner exists.
				if(paginated){
					requestData(39, null);
				} else {
					updateErrorState();
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e, getResources()
					.getString(R.string.app_id), getResources().getString(
					R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The static flag is cleared before reloading, so one flag set causes one reload.
		if (MainMenuTypeThree.refreshPending) {
			MainMenuTypeThree.refreshPending = false;
			loadCategories();
		}
	}


	void handleBannerResponse(Message msg) {
		try {
			if (!isAdded())
				return;
			Bundle resultData = msg.getData();
			boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
			if (requestStatus) {
				bannerData = (BannerItem) resultData
						.getSerializable(getString(R.string.get_banners));
				if (bannerData == null || bannerData.getBanner() == null) {
					hideBanner();
				} else {
					showBanner();
				}
			} else {
				hideBanner();
			}
		} catch (Exception e) {
			new ErrorReportTask(activity, e,
					getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName())
					.execute();
		}
	}

    void handleLoadMoreResponse(Message msg) {
        if (!isAdded())
            return;
        // On success the spinners are hidden and the list is rebound. On failure, loading stays
        // true and the main spinner is shown, and request 40 is sent only when paginated.
        Bundle resultData = msg.getData();
        boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
        if (requestStatus) {
            resultData.getInt("collection_size");
            loading = false;
            progressBar.setVisibility(View.GONE);
            loadMoreProgress.setVisibility(View.GONE);
            bindAdapter();
        } else {
            //ERROR LOADING MORE
            loading = true;
            //SHOW PROGRESSBAR
            progressBar.setVisibility(View.VISIBLE);
            if (paginated) {
                requestData(40,
                        null);
            }

        }
    }

    void handleRefreshResponse(Message msg) {
        if (!isAdded())
            return;

        // Whatever the status, the spinners are hidden, loading is cleared, and the list is
        // rebound with the categories already held.
        Bundle resultData = msg.getData();
        boolean requestStatus = resultData.getBoolean("REQUEST_STATUS");
        progressBar.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        if (requestStatus) {
            resultData.getInt("collection_size");
        }
        loading = false;
        updateErrorState();
        bindAdapter();
    }

	final void loadCategories() {
		// Offline, no request is sent and the error view shows the check_internet text.
		if (networkHelper.isConnected()) {
			progressBar.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			// Both requests go out back to back, and their replies are handled separately.
			requestData(4, null);
			requestData(19, null);
			loading = true;
		} else {
			progressBar.setVisibility(View.GONE);
			updateErrorState();
		}
	}

	private void refreshList() {
		// The list is reread from DataManager each time so it shows whatever the service last
		// stored.
		categories = categoryManager.getCategories();
		progressBar.setVisibility(View.GONE);
		// With an empty list, request 39 is sent again (spinner visible) only if paginated and a
		// reply has arrived; otherwise the error view is shown.
		if (categories == null || categories.size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			if (paginated && responseReceived) {
				requestData(39, null);
			}else {
				progressBar.setVisibility(View.GONE);
				updateErrorState();
			}
			return;
		}
		if (bannerData == null || bannerData.getBanner() == null) {
			hideBanner();
		} else {
			showBanner();
		}
		progressBar.setVisibility(View.GONE);
		bindAdapter();
	}

	/**
	 * categories must be non-null here. The adapter is built once per view and only notified after
	 * that, while the scroll and click listeners are replaced on every call.
	 */
	final void bindAdapter() {
		if (categories.size() > 0) {
			updateErrorState();
		}
		if (adapter == null) {
			adapter = new CategoryListAdapter(getActivity(), categories);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setOnScrollListener(new ScrollLoadListener(this));
		listView.setOnGroupClickListener(new CategoryGroupClickListener(this));
		listView
				.setOnChildClickListener(new CategoryChildClickListener(this));
	}

	private void showBanner() {
		Banner banner = bannerData.getBanner();
		if (banner != null) {
			headerImage.setVisibility(View.VISIBLE);
			headerDivider.setVisibility(View.VISIBLE);
			// Picasso loads the banner image into the header without blocking, and LoadCallback is
			// told the result.
			headerImage.setOnClickListener(new ItemClickListener(this));
			com.squareup.picasso.Picasso.with(getActivity()).load(banner.getImageUrl())
					.into(headerImage, new LoadCallback(this));
		} else {
			hideBanner();
		}
	}

	final void hideBanner() {
		headerDivider.setVisibility(View.GONE);
		headerImage.setVisibility(View.GONE);
	}

	private void updateErrorState() {
		// A banner alone is enough to show the list; the error view appears only with no banner
		// and no categories, and its text depends on connectivity.
		if ((bannerData != null && bannerData.getBanner() != null)
				|| (categories != null && categories.size() > 0)) {
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			if (!networkHelper.isConnected()) {
				errorText.setText(getResources().getString(R.string.check_internet));
			} else {
				errorText.setText(getResources().getString(R.string.error_msg));
			}
			errorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
