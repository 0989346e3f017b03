/*
 * Exercises the app's catalogue screens under Robolectric against a local StubServer, with one
 * test per journey: home tab, categories tab, product list, sort, filter, product details, search,
 * wishlist and sharing. Each test opens the menu or an activity through the statically imported
 * ShopScreens helpers and asserts settle on a condition, because the server replies reach the
 * views asynchronously. It then taps views and reads the next started Intent instead of running
 * the target screen, starting that screen only when its own behaviour is checked. Every test gets
 * its own server from setUp, and tearDown stops it and calls dropCaches.
 */
package com.normevo.store675.shop;

import static com.normevo.store675.shop.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;
import com.normevo.store675.activities.FilterActivity2;
import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.activities.ProductActivity;
import com.normevo.store675.activities.ProductDetailsActivity;
import com.normevo.store675.activities.ProductFullScreenActivity;
import com.normevo.store675.activities.SearchProductActivity;
import com.normevo.store675.activities.WebViewTitleActivity;
import com.normevo.store675.features.FeatureFactory;
import com.normevo.store675.home.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.utils.DataManager;
import stubserver.StubServer;

/**
 * The catalogue jobs C1-C9 behind the expiry check, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Replaced for every test in setUp; its url() is the base that the expected size-chart and
     * share links in C6 and C9 are built from.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = openShop();
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before dropCaches runs, so a test that failed part way still
        // releases its server first.
        server.stop();
        dropCaches();
    }

    // ---- host helpers ----

    /** The collection's product list as the categories tab opens it. */
    private static ProductActivity openCollection(String id, String title, String sortOrder) {
        // Only the id and sort order are set on the model; every caller here passes manual, and C4
        // relies on that to find the first sort entry checked.
        CategoryModel collection = new CategoryModel();
        collection.setId(id);
        collection.setSortOrder(sortOrder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("ID", id).putExtra("title", title).putExtra("categorymodel", collection);
        return start(ProductActivity.class, intent);
    }

    /**
     * Reads only the rows currently laid out (getChildCount), not the whole adapter, so callers
     * compare leading titles rather than counts.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Grid rows carry txt_product_title and list rows carry txtView_product_name, so
            // trying both lets one helper serve either layout after the grid/list toggle; a row
            // with neither id is skipped, so the result can be shorter than the child count.
            View title = list.getChildAt(i).findViewById(R.id.txt_product_title);
            if (title == null) {
                title = list.getChildAt(i).findViewById(R.id.txtView_product_name);
            }
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        // A missing or non-TextView id throws here and fails the calling test rather than
        // returning an empty string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent chosen(Intent chooser) {
        // Share buttons start a chooser wrapping the real send Intent, so the action is checked
        // before the wrapped Intent is unwrapped from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // ---- C1 home tab ----

    @Test
    public void homeTabShowsBannersTilesAndPagedProductsAndOpensThem() throws Exception {
        MainMenuTypeThree menu = openMenu();
        final View home = openTab(menu, 0);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        final ViewGroup tiles = (ViewGroup) home.findViewById(R.id.home_screen_collections_LinearLayout);
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_screen_collections_popular_product_gridview);
        // Banners, tiles and bestsellers arrive separately, so all three are awaited together; at
        // least 4 products means the first page is in, while the full 12 are only checked after
        // scrolling below.
        assertTrue(settle(() -> pager.getAdapter() != null && tiles.getChildCount() == 3
                && HomeFragment.products.size() >= 4));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator).getVisibility());
        assertEquals("Our bestsellers", ((TextView) home.findViewById(
                R.id.home_screen_collections_popular_product_textview)).getText().toString());
        assertEquals("Classic Tee", HomeFragment.products.get(0).getTitle());

        // The first tile is a collection: it opens the product list for id 1002, and the sort
        // order price-asc travels inside the CategoryModel extra.
        tiles.getChildAt(0).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1002", list.getStringExtra("ID"));
        assertEquals("price-asc", ((CategoryModel) list.getSerializableExtra("categorymodel")).getSortOrder());

        // The third tile is a page rather than a collection, so it opens MainActivityContainer;
        // the doubled backslash in the Java string matches a backslash before each slash in the
        // feature_details text.
        tiles.getChildAt(2).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("feature_details").contains("shop\\/pages\\/about-us"));

        pager.setCurrentItem(1);
        // Idling the main looper lets the pager build the page for item 1 before it is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View banner = pager.findViewWithTag(1);
        banner.performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2007", ((Product) details.getSerializableExtra("TAG")).getId());

        assertTrue(settle(() -> {
            // Scrolling inside the polled condition repeats the scroll on every poll, so each new
            // last item can request the next page until all 12 products are loaded.
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return HomeFragment.products.size() == 12;
        }));
        assertEquals("Ankle Socks", HomeFragment.products.get(11).getTitle());
    }
    @Test
    public void homeOfflineShowsTheErrorAndRetryLoadsIt() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the same object can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the home screen sees as offline, so it shows the error
        // view with the check_internet text instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final View home = openTab(openMenu(), 0);
        final View error = home.findViewById(R.id.error_HomeScreen);
        assertTrue(settle(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_internet),
                ((TextView) home.findViewById(R.id.error_screen_description)).getText().toString());

        // Connectivity must be restored before the retry tap, otherwise the retry would hit the
        // same offline check again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.findViewById(R.id.error_screen_retry_btn).performClick();
        final ViewGroup tiles = (ViewGroup) home.findViewById(R.id.home_screen_collections_LinearLayout);
        assertTrue(settle(() -> tiles.getChildCount() == 3 && HomeFragment.products.size() >= 4));
        // A successful reload must hide the error view again, not just fill the tiles behind it.
        assertEquals(View.GONE, error.getVisibility());
    }

    // ---- C2 categories tab ----

    @Test
    public void categoriesTabPagesThroughCollectionsWithBannerAndOpensACategory() throws Exception {
        MainMenuTypeThree menu = openMenu();
        View categories = openTab(menu, 1);
        final ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.explist_itemCategories);
        // Six groups include the two after Socks, so the wait ends only when the whole list, not
        // just its first reply, is in.
        assertTrue(settle(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 6));
        String[] names = {"T-Shirts", "Hoodies", "Accessories", "Socks", "On Sale", "Under $20"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((CategoryModel) list.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        assertEquals(View.VISIBLE, categories.findViewById(R.id.categoriesPage_header_image).getVisibility());

        // Group 1 is opened with a plain click and directly starts the product list for id 1002.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        Intent hoodies = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), hoodies.getComponent().getClassName());
        assertEquals("1002", hoodies.getStringExtra("ID"));

        // Group 2 responds to the same click by expanding, and no Intent is read for it.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        assertTrue(list.isGroupExpanded(2));
        // Tapping the same child twice and getting the same id and title both times shows a
        // repeated tap is neither swallowed nor changed.
        for (int tap = 0; tap < 2; tap++) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
            Intent bags = shadowOf(menu).getNextStartedActivity();
            assertEquals("1005", bags.getStringExtra("ID"));
            assertEquals("Bags", bags.getStringExtra("title"));
        }
    }

    // ---- C3 product list ----

    @Test
    public void productListLoadsPagesTogglesGridAndListAndOpensAProduct() throws Exception {
        openMenu();
        ProductActivity activity = openCollection("1001", "T-Shirts", "manual");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_recyclerview);
        // Seven items is the full collection 1001, so the wait ends only after the list holds
        // every product, not just its first rows.
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        assertEquals("Classic Tee", titles(list).get(0));
        assertEquals(price("15.0"), ((TextView) list.getChildAt(0).findViewById(R.id.txt_price_discounted))
                .getText().toString());
        // The first item shows 15.0 against the 20.0 list price seen in C6, and (20 - 15) / 20 =
        // 0.25 gives the 25% off label.
        assertEquals("25% off", ((TextView) list.getChildAt(0).findViewById(R.id.txt_discount_percent))
                .getText().toString());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar action toggles the layout; a span count of 1 and the list-row title id show
        // it switched to list mode while the first title, and so the order, stay the same.
        toolbar.getMenu().performIdentifierAction(R.id.action_product_grid_list_view, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.txtView_product_name) != null);
        assertEquals("Classic Tee", titles(list).get(0));

        // The second row opens details with the tapped Product itself carried in the TAG extra, so
        // its title is read from the Intent.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Striped Tee", ((Product) details.getSerializableExtra("TAG")).getTitle());
    }

    // ---- C4 sort ----

    @Test
    public void choosingASortOrderReloadsTheListInThatOrder() throws Exception {
        openMenu();
        ProductActivity activity = openCollection("1001", "T-Shirts", "manual");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_recyclerview);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        View sort = activity.findViewById(R.id.linear_layout_sort);
        // The sort control must be visible before it is tapped, since performClick on a hidden
        // view would still fire.
        assertEquals(View.VISIBLE, sort.getVisibility());

        sort.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first entry is checked because the collection was opened with the manual sort order.
        assertEquals("Featured", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Choosing the fifth entry makes the list reload from the server; the wait polls until the
        // new first title appears rather than a fixed delay.
        shadowOf(dialog).clickOnItem(4);
        assertTrue(settle(() -> titles(list).size() > 0 && titles(list).get(0).equals("Long Sleeve Tee")));
        assertEquals("Graphic Tee", titles(list).get(1));
        // The count stays at 7, so sorting only reorders the collection and drops nothing.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    // ---- C5 filter ----

    @Test
    public void filterValuesTickedAndAppliedShowWhatMatches() throws Exception {
        openMenu();
        ProductActivity activity = openCollection("1001", "T-Shirts", "manual");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_recyclerview);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));

        activity.findViewById(R.id.linear_layout_filter).performClick();
        // The filter screen is not launched by Robolectric, so its Intent is taken and started by
        // hand to keep the same extras.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity2.class.getName(), open.getComponent().getClassName());
        FilterActivity2 filter = start(FilterActivity2.class, open);
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = (ListView) filter.findViewById(R.id.filter2_category_listview);
        ListView values = (ListView) filter.findViewById(R.id.filter2_values_listview);
        // Three filter groups are listed, and the values list shows the four values of the group
        // selected by default.
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals(4, values.getAdapter().getCount());
        values.getChildAt(3).performClick();
        values.getChildAt(1).performClick();
        // Two values are ticked before reset and only the fourth is ticked after it, so the two
        // expected matches depend on reset having cleared the earlier ticks.
        filter.findViewById(R.id.filter2_reset_button).performClick();
        values.getChildAt(3).performClick();
        filter.findViewById(R.id.filter2_apply_button).performClick();
        // Apply must finish the filter screen, which is what makes its result Intent available
        // below.
        assertTrue(filter.isFinishing());

        // Robolectric does not deliver the result back by itself, so the filter's result Intent is
        // handed to the list activity as if the filter had returned.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("Long Sleeve Tee", titles(list).get(0));
    }

    // ---- C6 product details ----

    @Test
    public void productDetailsShowImagesOptionsVariantPriceSizeChartAndGallery() throws Exception {
        openMenu();
        Product summary = new Product();
        summary.setId("2001");
        summary.setTitle("Classic Tee");
        // Only the id and title are filled in, so everything else on the screen (prices, options,
        // images) has to come from the server reply for product 2001.
        final ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                        .putExtra("TAG", summary).putExtra("ID", 0));
        final ViewGroup options = (ViewGroup) details.findViewById(R.id.activity_product_options_LinearLayout);
        // Two option rows mark the details reply as applied; the prices and the three images are
        // read only after that.
        assertTrue(settle(() -> options.getChildCount() == 2));
        assertEquals("Classic Tee", text(details, R.id.txt_product_title));
        assertEquals(price("15.0"), text(details, R.id.txt_price_discounted));
        assertEquals(price("20.0"), text(details, R.id.txt_price_mrp));
        ViewPager images = (ViewPager) details.findViewById(R.id.viewpager_product_images);
        assertEquals(3, images.getAdapter().getCount());

        // Option buttons are found by their tag value, the first row holding L and the second
        // Black; that variant changes the shown price from 15.0 to 16.5.
        options.getChildAt(0).findViewWithTag("L").performClick();
        ((ViewGroup) details.findViewById(R.id.activity_product_options_LinearLayout)).getChildAt(1)
                .findViewWithTag("Black").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(price("16.5"), text(details, R.id.txt_price_discounted));

        details.findViewById(R.id.product_details_size_char_tv).performClick();
        Intent chart = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewTitleActivity.class.getName(), chart.getComponent().getClassName());
        // The size chart is checked in the started web screen, which must load the size-chart page
        // on the same server.
        WebViewTitleActivity page = start(WebViewTitleActivity.class, chart);
        assertEquals(server.url() + "shop/pages/size-chart",
                shadowOf((WebView) page.findViewById(R.id.webview_webview)).getLastLoadedUrl());

        images.setCurrentItem(0, false); // back to the first image, whichever reply came last
        images.findViewWithTag(0).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        // The gallery receives all three image URLs, matching the three pages of the details
        // pager.
        assertEquals(3, open.getStringArrayListExtra("imageUrls").size());
        ProductFullScreenActivity gallery = start(ProductFullScreenActivity.class, open);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.product_fullscreen_pager);
        View left = gallery.findViewById(R.id.product_fullscreen_pager_left_arrow);
        View right = gallery.findViewById(R.id.product_fullscreen_pager_right_arrow);
        // The left arrow is hidden on the first image; two right taps reach index 2, the last,
        // which hides the right arrow, and one left tap back to 1 shows it again.
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    // ---- C7 search ----

    @Test
    public void searchShowsPagedResultsNoResultsClearsAndBrowsesCategories() throws Exception {
        openMenu();
        final SearchProductActivity search = start(SearchProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class));
        final ExpandableListView categories = (ExpandableListView) search.findViewById(
                R.id.search_categories_ExpandableListView);
        // Categories are awaited before typing so the later check that they reappear after
        // clearing is not racing their first load.
        assertTrue(settle(() -> categories.getExpandableListAdapter() != null
                && categories.getExpandableListAdapter().getGroupCount() == 6));

        EditText field = (EditText) search.findViewById(R.id.search_product_search_edittext);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_product_productlist_listview);
        // Setting the text alone starts the search, with no button press; the wait ends when the
        // seven tee results and their title are shown.
        field.setText("tee");
        assertTrue(settle(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 7));
        assertEquals("Search results for \"tee\"", text(search, R.id.search_top_title_TextView));
        assertEquals("Classic Tee", titles(results).get(0));

        field.setText("xyz");
        // A query with no matches is recognised by the title text changing to the no-results
        // message.
        assertTrue(settle(() -> text(search, R.id.search_top_title_TextView).equals("No results for \"xyz\"")));

        // The close icon must both empty the field and bring back the category list that the
        // results had replaced.
        search.findViewById(R.id.search_product_closeicon_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Group 4 is opened directly, like group 1 on the categories tab, and a second tap must
        // give the same id 1101 and title.
        for (int tap = 0; tap < 2; tap++) {
            categories.performItemClick(null, categories.getFlatListPosition(
                    ExpandableListView.getPackedPositionForGroup(4)), 0);
            Intent sale = shadowOf(search).getNextStartedActivity();
            assertEquals("1101", sale.getStringExtra("ID"));
            assertEquals("On Sale", sale.getStringExtra("title"));
        }
        // The group is expanded through the view itself so its child can be tapped without relying
        // on a group click here.
        categories.expandGroup(2);
        for (int tap = 0; tap < 2; tap++) {
            categories.performItemClick(null, categories.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(2, 1)), 0);
            assertEquals("Bags", shadowOf(search).getNextStartedActivity().getStringExtra("title"));
        }
    }

    // ---- C8 wishlist ----

    @Test
    public void wishlistAddsFromTheListRemovesFromDetailsAndShowsInProfileFavourites() throws Exception {
        MainMenuTypeThree menu = openMenu();
        ProductActivity activity = openCollection("1001", "T-Shirts", "manual");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_recyclerview);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        // Hearts are tapped on the first and third rows; the toast shows only the latest text,
        // while the stored count is awaited because the additions finish later.
        list.getChildAt(0).findViewById(R.id.imageview_wish_icon).performClick();
        list.getChildAt(2).findViewById(R.id.imageview_wish_icon).performClick();
        assertEquals("Adding to wishlist…", ShadowToast.getTextOfLatestToast());
        final DataManager wishlist = DataManager.getInstance(activity);
        assertTrue(settle(() -> wishlist.getWishlist().size() == 2));

        // Tab 3 must show the same two entries from the shared DataManager, in the order they were
        // added.
        final View profile = openTab(menu, 3);
        final RecyclerView favourites = (RecyclerView) profile.findViewById(R.id.recyclelist_layout_favorite);
        assertTrue(settle(() -> favourites.getAdapter() != null && favourites.getChildCount() == 2));
        assertEquals("Classic Tee", ((TextView) favourites.getChildAt(0).findViewById(R.id.favorite_item_title_tv))
                .getText().toString());

        final ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                        .putExtra("TAG", wishlist.getWishlist().get(0).getProduct()).putExtra("ID", 0));
        assertTrue(settle(() -> text(details, R.id.txt_product_title).equals("Classic Tee")));
        details.findViewById(R.id.img_wishlist).performClick();
        assertEquals("Removing from wishlist…", ShadowToast.getTextOfLatestToast());
        assertTrue(settle(() -> wishlist.getWishlist().size() == 1));
        // The one left is the third list row's product, confirming the removal took the entry that
        // details was opened with.
        assertEquals("V-Neck Tee", wishlist.getWishlist().get(0).getProduct().getTitle());
    }

    // ---- C9 share ----

    @Test
    public void sharingAProductOrTheAppCarriesItsNameAndLink() throws Exception {
        MainMenuTypeThree menu = openMenu();
        ProductActivity activity = openCollection("1001", "T-Shirts", "manual");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_recyclerview);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7));
        // The share icon on the second row shares Striped Tee; the text must name it and end with
        // its product link on the server.
        list.getChildAt(1).findViewById(R.id.imageview_share_icon).performClick();
        String text = chosen(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("I think you will like the Striped Tee."));
        assertTrue(text, text.endsWith(server.url() + "shop/p/striped-tee"));

        View more = openTab(menu, 4);
        // Tab 4 shares the app itself, and the shared text must end with the store listing for the
        // app's package.
        more.findViewById(R.id.layout_share_app).performClick();
        text = chosen(shadowOf(menu).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.normevo.store675"));
    }
}
