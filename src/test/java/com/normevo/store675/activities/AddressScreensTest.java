package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store675.AppHost;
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

import plobalapps.android.baselib.models.Address;

@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        AppHost.cacheInitReply(AppHost.appConfig());
        sent = AppHost.recordServiceMessages();
    }

    static Address address(String name, String country, String state, String city) {
        Address address = new Address();
        address.setName(name);
        address.setMobile("5550100");
        address.setAddress("1 Main Street");
        address.setZipCode("12345");
        address.setCountry(country);
        address.setState(state);
        address.setCity(city);
        return address;
    }

    static Bundle bundle(String tag, boolean status) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", tag);
        bundle.putBoolean("REQUEST_STATUS", status);
        return bundle;
    }

    @Test
    public void myAddressesListsTheAddressesAndOpensTheEditor() throws Exception {
        final MyAddressesActivity screen = Robolectric.buildActivity(MyAddressesActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        assertEquals(22, sent.get(0).what);
        assertEquals("config", sent.get(0).getData().getString("TAG"));
        assertEquals(22, sent.get(1).what);
        assertEquals("list", sent.get(1).getData().getString("TAG"));

        Bundle config = bundle("config", true);
        config.putString("config", "{\"my_address_edit_avail\":true,\"my_address_remove_avail\":false}");
        LoginScreensTest.reply(sent.get(0), 22, config);
        Bundle empty = bundle("list", true);
        empty.putSerializable("list", new ArrayList<Address>());
        LoginScreensTest.reply(sent.get(1), 22, empty);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview_no_data_available_textview).getVisibility());

        Address home = address("Jane Doe", "India", "Goa", "Panaji");
        Bundle list = bundle("list", true);
        list.putSerializable("list", new ArrayList<Address>(Arrays.asList(home, address("Office", "India", "Goa", "Margao"))));
        LoginScreensTest.reply(sent.get(1), 22, list);
        final ListView listView = (ListView) screen.findViewById(R.id.myaddresses_listview);
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.listview_no_data_available_textview).getVisibility());
        assertEquals(2, listView.getAdapter().getCount());
        assertTrue(LoginScreensTest.settleFrames(() -> listView.getChildCount() > 0));
        View row = listView.getChildAt(0);
        assertEquals("Jane Doe", ((TextView) row.findViewById(R.id.myaddresses_item_row_name)).getText().toString());
        assertEquals("Panaji - 12345", ((TextView) row.findViewById(R.id.myaddresses_item_row_city)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.myaddresses_item_row_remove_view).getVisibility());

        listView.performItemClick(null, 1, 0);
        assertEquals(1, screen.addressAdapter.selectedPosition);

        row.findViewById(R.id.myaddresses_item_row_edit_view).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Jane Doe", ((Address) edit.getSerializableExtra("TAG")).getName());

        screen.findViewById(R.id.my_addresses_add_address_view).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("TAG"));
    }

    /**
     * The last request with this TAG. Robolectric's Spinner.setSelection(int) tells the listener
     * at once and again at layout, so a selection may be sent twice here.
     */
    private Message last(String tag) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (tag.equals(sent.get(i).getData().getString("TAG"))) {
                return sent.get(i);
            }
        }
        return null;
    }

    private void replyList(String tag, String... values) throws Exception {
        Bundle reply = bundle(tag, true);
        reply.putSerializable(tag, new ArrayList<String>(Arrays.asList(values)));
        LoginScreensTest.reply(last(tag), 22, reply);
    }

    @Test
    public void newAddressChainsCountryStateAndCityListsAndSaves() throws Exception {
        final EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> last("countries") != null));
        assertEquals(22, last("countries").what);
        Spinner country = (Spinner) editor.findViewById(R.id.editaddress_country_spinner);
        Spinner state = (Spinner) editor.findViewById(R.id.editaddress_state_spinner);
        Spinner city = (Spinner) editor.findViewById(R.id.editaddress_city_spinner);
        replyList("countries", "India", "Nepal");
        assertEquals(3, country.getAdapter().getCount());

        country.setSelection(2, false);
        assertTrue(LoginScreensTest.settleFrames(() -> last("states") != null));
        assertEquals("Nepal", last("states").getData().getSerializable("message"));
        replyList("states", "Bagmati");
        assertEquals(2, state.getAdapter().getCount());
        state.setSelection(1, false);
        assertTrue(LoginScreensTest.settleFrames(() -> last("cities") != null));
        assertEquals("Bagmati", last("cities").getData().getSerializable("message"));

        ((EditText) editor.findViewById(R.id.editaddress_name_et)).setText("Jane Doe");
        ((EditText) editor.findViewById(R.id.editaddress_mobile_et)).setText("5550100");
        ((EditText) editor.findViewById(R.id.editaddress_address_et)).setText("1 Main Street");
        ((EditText) editor.findViewById(R.id.editaddress_zip_et)).setText("44600");
        View save = editor.findViewById(R.id.editaddressactivity_submit_button);
        save.performClick();
        AppHost.settle(() -> true);
        assertEquals(editor.getString(R.string.edit_address_empty_fields), ShadowToast.getTextOfLatestToast());
        assertNull(last("add"));

        replyList("cities", "Kathmandu", "Lalitpur");
        city.setSelection(2, false);
        save.performClick();
        assertTrue(AppHost.settle(() -> last("add") != null));
        Message request = last("add");
        assertEquals(25, request.what);
        Address saved = (Address) request.getData().getSerializable("add");
        assertEquals("Jane Doe", saved.getName());
        assertEquals("Nepal", saved.getCountry());
        assertEquals("Bagmati", saved.getState());
        assertEquals("Lalitpur", saved.getCity());
        assertEquals("44600", saved.getZipCode());

        Bundle failed = bundle("add", false);
        failed.putString("message", "Pincode not served.");
        LoginScreensTest.reply(request, 25, failed);
        assertEquals("Pincode not served.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        LoginScreensTest.reply(request, 25, bundle("add", true));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editedAddressReselectsItsPlacesAndSavesAsAnUpdate() throws Exception {
        Address old = address("Jane Doe", "Nepal", "Bagmati", "Lalitpur");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class)
                .putExtra("TAG", old);
        final EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        assertEquals("Jane Doe", ((EditText) editor.findViewById(R.id.editaddress_name_et)).getText().toString());
        assertTrue(AppHost.settle(() -> last("countries") != null));
        replyList("countries", "India", "Nepal");
        assertTrue(LoginScreensTest.settleFrames(() -> last("states") != null));
        assertEquals("Nepal", last("states").getData().getSerializable("message"));
        replyList("states", "Bagmati", "Gandaki");
        assertTrue(LoginScreensTest.settleFrames(() -> last("cities") != null));
        assertEquals("Bagmati", last("cities").getData().getSerializable("message"));
        replyList("cities", "Kathmandu", "Lalitpur");

        ((EditText) editor.findViewById(R.id.editaddress_mobile_et)).setText("5550199");
        editor.findViewById(R.id.editaddressactivity_submit_button).performClick();
        assertTrue(AppHost.settle(() -> last("update") != null));
        assertEquals(25, last("update").what);
        Bundle request = last("update").getData();
        Address saved = (Address) request.getSerializable("add");
        assertEquals("5550199", saved.getMobile());
        assertEquals("Lalitpur", saved.getCity());
        assertEquals("5550100", ((Address) request.getSerializable("update")).getMobile());
    }
}
