/*
 * Robolectric tests of the main menu and of MainActivityContainer: each builds a screen from a
 * configuration cached through AppHost, clicks tabs by position and checks which fragment fills
 * the container, the tab labels, the titles and what the WebViews loaded. Service requests go to
 * the recorder bound in setUp, so tests answer them by sending replies through each request's
 * replyTo.
 */
package com.normevo.store675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.normevo.store675.activities.MainActivityContainer;
import com.normevo.store675.home.CartPageFragment;
import com.normevo.store675.home.CategoriesFragment;
import com.normevo.store675.home.CheckoutWebViewFragment;
import com.normevo.store675.home.HomeFragment;
import com.normevo.store675.home.MoreFragment;
import com.normevo.store675.home.MoreSubPageFragment;
import com.normevo.store675.home.ProfilePageFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import plobalapps.android.aboutus.AboutUsFragment;
import plobalapps.android.ui.FeatureContainerFragment;
import plobalapps.android.webview.WebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Every message the screens send to ShopifyService, in the order the recorder received them.
     */
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        // Reset first so the factory picks up this test's application, then bind the recorder
        // before any activity is built.
        AppHost.resetFeatureFactory();
        sent = AppHost.recordServiceMessages();
    }

    private static MainMenuTypeThree openMenu(JSONObject app) throws Exception {
        // The configuration must be cached before the activity is built, since the menu reads it
        // while setting up; the idle then runs work it posted.
        AppHost.cacheInitReply(app);
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static Fragment clickTab(MainMenuTypeThree menu, int position) {
        ((ViewGroup) menu.findViewById(R.id.main_menu_tabs)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_container);
    }

    private static String tabText(MainMenuTypeThree menu, int position) {
        return ((TextView) ((ViewGroup) menu.findViewById(R.id.main_menu_tabs)).getChildAt(position))
                .getText().toString();
    }

    @Test
    public void tabsComeFromTheConfigurationAndShowTheirFragments() throws Exception {
        JSONObject app = AppHost.appConfig();
        // Only the first tab is given a name here; the other labels asserted below do not come
        // from this configuration.
        app.getJSONArray("features").getJSONObject(0).put("name", "Shop");
        MainMenuTypeThree menu = openMenu(app);

        ViewGroup tabs = (ViewGroup) menu.findViewById(R.id.main_menu_tabs);
        assertEquals(5, tabs.getChildCount());
        String[] names = {"Shop", "Categories", "Cart", "Profile", "More"};
        Class<?>[] fragments = {HomeFragment.class, CategoriesFragment.class, CartPageFragment.class,
                ProfilePageFragment.class, MoreFragment.class};
        // The home fragment is shown before any tab is clicked.
        assertEquals(HomeFragment.class,
                menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_container).getClass());
        // Walking backwards means tab 0 is clicked last, after another fragment has replaced home,
        // so its click is checked as a real switch.
        for (int i = fragments.length - 1; i >= 0; i--) {
            assertEquals(names[i], tabText(menu, i));
            assertEquals(fragments[i], clickTab(menu, i).getClass());
        }

        ActionBar actionBar = menu.getSupportActionBar();
        // The main menu is a top-level screen: no up flag in the action bar and no navigation icon
        // on the toolbar.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertNull(((Toolbar) menu.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void lateRepliesAfterTheTabWasLeftAreDropped() throws Exception {
        MainMenuTypeThree menu = openMenu(AppHost.appConfig());
        clickTab(menu, 1);
        // The newest recorded message after each click is taken as that tab's request; its replyTo
        // leads back to the screen that sent it.
        Message categoriesRequest = sent.get(sent.size() - 1);
        clickTab(menu, 4);
        Message moreRequest = sent.get(sent.size() - 1);
        assertEquals(HomeFragment.class, clickTab(menu, 0).getClass());

        // Replies 39 and 40 go back through the categories request and 23 through the more
        // request, each marked successful with REQUEST_STATUS true, all while home is showing.
        for (int what : new int[] {39, 40, 23}) {
            Message reply = Message.obtain(null, what);
            Bundle data = new Bundle();
            data.putBoolean("REQUEST_STATUS", true);
            reply.setData(data);
            (what == 23 ? moreRequest : categoriesRequest).replyTo.send(reply);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Home must still fill the container, so late replies for tabs that were left neither
        // switch nor add a fragment.
        assertEquals(HomeFragment.class,
                menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_container).getClass());
    }

    @Test
    public void featurePagesShowTheirNameTextAndPage() throws Exception {
        JSONObject aboutUs = new JSONObject().put("feature_id", "aboutus").put("layout_id", "1")
                .put("feature_name", "About us").put("elements_json", new JSONObject()
                        .put("text", "Tea since 1901").put("body_html", "<p>Our shop</p>"));
        JSONObject webView = new JSONObject().put("feature_id", "webview").put("layout_id", "1")
                .put("feature_name", "Blog").put("elements_json", new JSONObject()
                        .put("webview_url", "http://127.0.0.1:8675/blog"));
        // A feature id the app does not know: five shop tabs plus three extra features would make
        // eight, yet seven are expected, so it gets no tab and Blog moves up to position 6.
        JSONObject unknown = new JSONObject().put("feature_id", "no_such_feature").put("layout_id", "1");
        MainMenuTypeThree menu = openMenu(AppHost.appConfig(aboutUs, unknown, webView));

        assertEquals(7, ((ViewGroup) menu.findViewById(R.id.main_menu_tabs)).getChildCount());
        assertEquals("About us", tabText(menu, 5));
        assertEquals("Blog", tabText(menu, 6));

        Fragment page = clickTab(menu, 5);
        assertEquals(AboutUsFragment.class, page.getClass());
        View view = page.getView();
        assertEquals("About us", ((TextView) view.findViewById(R.id.feature_name_tv)).getText().toString());
        assertEquals("Tea since 1901", ((TextView) view.findViewById(R.id.feature_text_tv)).getText().toString());
        WebView web = (WebView) view.findViewById(R.id.feature_webview);
        // The about page's body HTML is given to the WebView as data rather than loaded from a
        // URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Our shop</p>"));

        page = clickTab(menu, 6);
        assertEquals(WebViewFragment.class, page.getClass());
        web = (WebView) page.getView().findViewById(R.id.feature_webview);
        assertEquals("http://127.0.0.1:8675/blog", shadowOf(web).getLastLoadedUrl());
        // A feature page also sets the activity title to its feature name.
        assertEquals("Blog", menu.getTitle().toString());
    }

    @Test
    public void containerShowsTheFragmentOfItsContainerId() throws Exception {
        // Expected fragment for container_id 1 to 5 in turn; the index is the id minus 1.
        Class<?>[] fragments = {CheckoutWebViewFragment.class, CartPageFragment.class,
                MoreSubPageFragment.class, FeatureContainerFragment.class, ProfilePageFragment.class};
        for (int id = 1; id <= 5; id++) {
            JSONObject feature = new JSONObject().put("container_id", "" + id).put("feature_name", "Page " + id)
                    .put("elements_json", new JSONObject().put("webview_url", "http://127.0.0.1:8675/page"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityContainer.class)
                    .putExtra("feature_details", feature.toString());
            MainActivityContainer container = Robolectric.buildActivity(MainActivityContainer.class, intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            Fragment fragment = container.getSupportFragmentManager().findFragmentById(R.id.main_frame_container);
            assertEquals(fragments[id - 1], fragment.getClass());
            assertEquals("Page " + id, container.getTitle().toString());
            // Only container 4, the FeatureContainerFragment, is checked for loading webview_url
            // into its WebView.
            if (id == 4) {
                WebView web = (WebView) fragment.getView().findViewById(R.id.feature_webview);
                assertEquals("http://127.0.0.1:8675/page", shadowOf(web).getLastLoadedUrl());
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityContainer.class).putExtra(
                "feature_details", new JSONObject().put("container_id", "3").put("feature_name", "Page").toString());
        Bundle state = new Bundle();
        // State is saved from a first activity, then a second one is set up from that bundle, as
        // after a rotation.
        Robolectric.buildActivity(MainActivityContainer.class, intent).setup().saveInstanceState(state);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityContainer rotated = Robolectric.buildActivity(MainActivityContainer.class, intent).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment means the restored activity reuses the saved fragment instead of
        // adding a second one on top.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
    }
}
