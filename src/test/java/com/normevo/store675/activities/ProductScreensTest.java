/*
 * Drives the product list, search, home grid and product details screens without a server. Each
 * screen's outgoing service messages are recorded in sent, and a helper answers the request of a
 * given what through its replyTo with a bundle built here. Replies are first, final pages, so each
 * test checks that such a page replaces what the list held. Rows of products without variants must
 * show an empty discounted price, even after scrolling recycles rows that showed a price. A
 * request must be in sent before it can be answered.
 */
package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.store675.AppHost;
import com.normevo.store675.MainMenuTypeThree;
import com.normevo.store675.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;

/**
 * Product list, search and details screens answered with replies of the test's making: products
 * without variants and pages that start a list anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    /**
     * Requests the screens send, in sending order.
     */
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        AppHost.cacheInitReply(AppHost.appConfig());
        // Recording must begin before a test builds its screen, or that screen's first requests
        // would not be in this list.
        sent = AppHost.recordServiceMessages();
    }

    /**
     * The list price is twice the selling price and the discount 50, with one option named option;
     * for price 10 the mrp is 20.
     */
    private static Variant variant(String id, float price, String option) {
        Variant variant = new Variant();
        variant.setId(id);
        variant.setPrice(price);
        variant.setMrp(price * 2);
        variant.setDiscount(50);
        ProductOption value = new ProductOption();
        value.setName(option);
        variant.setOptions(new ArrayList<ProductOption>(Arrays.asList(value)));
        return variant;
    }

    /**
     * With no variants passed, the product gets an empty variant list, not null, which is the
     * variantless case the tests probe.
     */
    private static Product product(String id, Variant... variants) {
        Product product = new Product();
        product.setId(id);
        product.setTitle("Product " + id);
        product.setVariants(new ArrayList<Variant>(Arrays.asList(variants)));
        product.setDetailsLoaded(true);
        return product;
    }

    /** A first and last page ("1", made anew as the shop's cursor is) of these products. */
    private void firstPage(int what, String keywords, Product... products) throws Exception {
        // Keeps the last message with this what, so the reply goes to the newest request of that
        // kind; with none sent, request stays null and the reply fails on its replyTo.
        Message request = null;
        for (Message message : sent) {
            request = message.what == what ? message : request;
        }
        // Tag "1" together with products_end true makes this reply both the first and the final
        // page.
        Bundle page = ScreenReplies.bundle(String.valueOf(1), true);
        page.putSerializable("product_list", new ArrayList<Product>(Arrays.asList(products)));
        page.putBoolean("products_end", true);
        page.putString("keywords", keywords);
        ScreenReplies.reply(request, what, page);
        // The always-true condition returns after one 20 ms frame, enough for a layout pass so
        // rows exist to be read.
        ScreenReplies.settleFrames(() -> true);
    }

    /**
     * Reads the first laid-out row, which after a replacing page is that page's first product.
     */
    private static String price(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.txt_price_discounted)).getText().toString();
    }

    @Test
    public void aFirstPageReplacesTheListAndAProductWithoutVariantsShowsNoEarlierPrice() throws Exception {
        CategoryModel collection = new CategoryModel();
        collection.setId("1001");
        ProductActivity screen = Robolectric.buildActivity(ProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                        .putExtra("ID", "1001").putExtra("title", "T-Shirts").putExtra("categorymodel", collection))
                .setup().get();
        // The screen asks for sort types (what 12) first; only after the empty sort reply does the
        // test expect the product request (what 5).
        assertTrue(AppHost.settle(() -> sent.stream().anyMatch(m -> m.what == 12)));
        Bundle sorts = ScreenReplies.bundle(null, true);
        sorts.putSerializable("avail_soting_type_list", new ArrayList<Object>());
        ScreenReplies.reply(sent.stream().filter(m -> m.what == 12).findFirst().get(), 12, sorts);
        assertTrue(sent.stream().anyMatch(m -> m.what == 5));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.product_recyclerview);
        // The second run repeats the checks after the toolbar action switches between grid and
        // list, so both row layouts are covered.
        for (int mode = 0; mode < 2; mode++) {
            firstPage(5, null, product("A", variant("A1", 10, "S")));
            assertTrue(price(list).length() > 0);
            // A second first page holding only B must replace the list holding A; appended, B
            // would not be row 0 and the count would grow.
            firstPage(5, null, product("B"));
            assertEquals(2, list.getAdapter().getItemCount());
            // B has no variants, so the row must not keep the price A's row showed.
            assertEquals("", price(list));
            ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                    .performIdentifierAction(R.id.action_product_grid_list_view, 0);
        }
    }

    /** Fifteen priced products, then one without variants. */
    private static Product[] lastWithoutVariants() {
        Product[] products = new Product[16];
        for (int i = 0; i < products.length - 1; i++) {
            // Products 0 to 14 are priced 10 to 24; index 15 holds Last with no variants.
            products[i] = product("" + i, variant("V" + i, 10 + i, "S"));
        }
        products[products.length - 1] = product("Last");
        return products;
    }

    /** Scrolls the list the way a finger does, so rows are recycled, and reads the price of a row. */
    private static String scrolledPrice(RecyclerView list, int position) throws Exception {
        // Each frame scrolls 50 pixels and checks whether the row is bound; over 100 frames the
        // list can move up to 5000 pixels before the wait fails.
        assertTrue(ScreenReplies.settleFrames(() -> {
            list.scrollBy(0, 50);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        // Rows bound after scrolling reuse views that showed earlier prices, so an empty text
        // shows the bind cleared the old one.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txt_price_discounted)).getText().toString();
    }

    @Test
    public void aScrolledSearchRowOfAProductWithoutVariantsShowsNoEarlierPrice() throws Exception {
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_product_search_edittext)).setText("tee");
        // Typing makes the screen send its what 7 request over later frames, so the test waits
        // with frames first.
        assertTrue(ScreenReplies.settleFrames(() -> sent.stream().anyMatch(m -> m.what == 7)));
        firstPage(7, "tee", lastWithoutVariants());
        assertEquals("", scrolledPrice((RecyclerView) search.findViewById(R.id.search_product_productlist_listview), 15));
    }

    /** The home tab's product grid (a header, then the products) after a first and last page of these products. */
    private RecyclerView homeGridPage(Product... products) throws Exception {
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        assertTrue(AppHost.settle(() -> sent.stream().anyMatch(m -> m.what == 18)));
        firstPage(18, null, products);
        // Row 0 of this grid is a header, so product i sits at position i + 1.
        return (RecyclerView) menu.findViewById(R.id.home_screen_collections_popular_product_gridview);
    }

    @Test
    public void anEmptyLastHomePageAsksForNoMore() throws Exception {
        homeGridPage();
        // An empty page marked as last must not cause a further request, so one what 18 message is
        // all that is sent.
        assertEquals(1, sent.stream().filter(m -> m.what == 18).count());
    }

    @Test
    public void aScrolledHomeRowOfAProductWithoutVariantsShowsNoEarlierPrice() throws Exception {
        // With the header, position 16 holds product 15, Last, the one without variants.
        assertEquals("", scrolledPrice(homeGridPage(lastWithoutVariants()), 16));
    }

    @Test
    public void detailsOfAProductWithoutVariantsShowAndAnUnmatchedAddToCartAsksForAChoice() throws Exception {
        Product summary = new Product();
        summary.setId("B");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                        .putExtra("TAG", summary).putExtra("ID", 0)).setup().get();
        // The details request (what 6) is answered twice on the same request, reusing one bundle
        // with its list entry replaced.
        assertTrue(AppHost.settle(() -> sent.stream().anyMatch(m -> m.what == 6)));
        Message request = sent.stream().filter(m -> m.what == 6).findFirst().get();
        Bundle reply = ScreenReplies.bundle(null, true);
        reply.putSerializable("list", product("B"));
        ScreenReplies.reply(request, 6, reply);
        // B has no variants, yet its title shows, so details render without any variant.
        assertEquals("Product B", ((TextView) details.findViewById(R.id.txt_product_title)).getText().toString());

        // Two variants with option values S and L and one Size option listing both make the screen
        // build one option row with a view tagged per value.
        Product shirt = product("C", variant("C1", 10, "S"), variant("C2", 12, "L"));
        ProductOption size = new ProductOption();
        size.setName("Size");
        size.setValues(new ArrayList<String>(Arrays.asList("S", "L")));
        shirt.setOptions(new ArrayList<ProductOption>(Arrays.asList(size)));
        reply.putSerializable("list", shirt);
        ScreenReplies.reply(request, 6, reply);
        ViewGroup options = (ViewGroup) details.findViewById(R.id.activity_product_options_LinearLayout);
        // After L is chosen and add to cart clicked, the screen must ask for a choice by toast and
        // leave the transparent overlay GONE.
        options.getChildAt(0).findViewWithTag("L").performClick();
        details.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("Please Select Product", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.product_details_transparent_view).getVisibility());
    }
}
