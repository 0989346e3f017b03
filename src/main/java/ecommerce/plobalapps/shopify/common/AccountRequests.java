/*
 * Turns account requests into ShopCall objects. call reads the TAG from the data bundle and, by
 * msg.what, builds an anonymous ShopCall. Its fetch talks to ShopClient under the account/ path,
 * and its answer copies fields of the JSON result into the reply bundle. Request bodies and
 * queries are prepared when the call is built, so bad input such as a missing Address returns null
 * instead of a call. Most calls send device() so the shop can tie the request to the device.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.utils.DataManager;

/**
 * The account codes: login state and account forms, register and guest (8), the info and more menus (11, 38), my account page (15), contact details (21), addresses and place lists (22, 25), logout (23).
 * Also the more tab's settings (34, TAG more_page). The shop knows the customer by the device id;
 * replies of 8, 22 and 25 echo the TAG, failed ones too.
 */
final class AccountRequests extends ShopRequests {

    /**
     * Prefix of every path in this class; for example, the login call posts to account/login.
     */
    private static final String ACCOUNT = "account/";


    AccountRequests(Context context, ShopClient client) {
        super(context, client);
    }

    @Override
    ShopCall call(Message msg, Bundle data) {
        // A null TAG never matches, because equalsIgnoreCase(null) is false, so the codes that
        // depend on the TAG then return null.
        String tag = data.getString("TAG");
        ShopCall call;
        switch (msg.what) {
            case 8:
                call = account(msg, data, tag);
                break;
            case 11:
                call = menu(msg, "info");
                break;
            case 38:
                call = menu(msg, "more");
                break;
            case 15:
                call = myAccount(msg);
                break;
            case 21:
                call = contact(msg);
                break;
            case 22:
                call = addresses(msg, data, tag);
                break;
            case 23:
                call = logout(msg);
                break;
            case 25:
                call = saveAddress(msg, data, tag);
                break;
            case 34:
                // Code 34 with any other TAG builds no call here.
                call = is(R.string.more_page, tag) ? morePage(msg) : null;
                break;
            default:
                // Null means this class builds no call for the code.
                call = null;
        }
        return call;
    }

    /**
     * Compares the tag with the resource's text, ignoring case.
     */
    private boolean is(int id, String tag) {
        return string(id).equalsIgnoreCase(tag);
    }

    /**
     * A call whose replies, failed ones too, carry the request's TAG.
     */
    private abstract class Tagged extends ShopCall {
        final String tag;

        Tagged(Message msg, String tag) {
            super(AccountRequests.this.context, msg);
            this.tag = tag;
        }

        abstract void reply(JSONObject result, Bundle reply) throws Exception;

        @Override
        final void answer(JSONObject result, Bundle reply) throws Exception {
            // TAG is written first, so a subclass reply that puts its own "TAG" would overwrite
            // it.
            reply.putString("TAG", tag);
            reply(result, reply);
        }

        @Override
        void failed(Bundle reply, String message) {
            // Written after super.failed, so the request's TAG wins over any TAG the base failure
            // path sets.
            super.failed(reply, message);
            reply.putString("TAG", tag);
        }
    }

    // ---- 8: login state, settings, login, forms, register, guest ----

    private ShopCall account(Message msg, Bundle data, String tag) {
        // Read once while building; every branch below uses the same value.
        final String device = device();
        if (is(R.string.is_user_loged_in, tag) || is(R.string.config, tag)) {
            return loginState(msg, tag, device, is(R.string.config, tag));
        } else if (is(R.string.customer_login, tag)) {
            final JSONObject body = new JSONObject();
            try {
                // A missing email or password is sent as an empty string rather than failing.
                body.put("device", device).put("email", data.getString(string(R.string.email), ""))
                        .put("password", data.getString(string(R.string.password), ""));
            } catch (Exception e) {
                // Only JSON building can fail here, and a failure yields no call.
                return null;
            }
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    return client.post(ACCOUNT + "login", body);
                }

                @Override
                void reply(JSONObject result, Bundle reply) {
                    // optBoolean: a reply without logged_in counts as logged out.
                    reply.putBoolean(string(R.string.is_user_loged_in), result.optBoolean("logged_in"));
                }
            };
        } else if (is(R.string.init, tag)) {
            // ID picks the form; anything but guest_login, null included, loads the register form.
            final String form = is(R.string.guest_login, data.getString("ID")) ? "guest_login" : "register";
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    return client.get(ACCOUNT + "forms/" + form);
                }

                @Override
                void reply(JSONObject result, Bundle reply) throws Exception {
                    // The field list goes back as JSON text under the init key.
                    reply.putString(string(R.string.init), result.getJSONArray("fields").toString());
                }
            };
        } else if (is(R.string.register, tag) || is(R.string.guest_login, tag)) {
            // guest_login and register share one shape; only the bundle key, the path and the flag
            // differ.
            final boolean guest = is(R.string.guest_login, tag);
            final JSONObject body = new JSONObject();
            try {
                String values = data.getString(string(guest ? R.string.guest_login : R.string.register));
                // Null or empty form values become {}; text that is not a JSON object throws, and
                // no call is built.
                body.put("device", device).put("fields", new JSONObject(TextUtils.isEmpty(values) ? "{}" : values));
            } catch (Exception e) {
                return null;
            }
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    return client.post(ACCOUNT + (guest ? "guest" : "register"), body);
                }

                @Override
                void reply(JSONObject result, Bundle reply) {
                    reply.putBoolean(string(R.string.is_user_loged_in), result.optBoolean("logged_in"));
                }
            };
        }
        return null;
    }

    /**
     * TAG is_user_loged_in: whether a customer is logged in on the device; TAG config adds the
     * share text and whether the account row shows.
     */
    private ShopCall loginState(Message msg, String tag, final String device, final boolean config) {
        return new Tagged(msg, tag) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Query pairs follow the path, here device=<id>.
                JSONObject state = client.get(ACCOUNT + "state", "device", device);
                if (config) {
                    // Only the config TAG costs a second request, whose settings object is merged
                    // into the state result.
                    state.put("settings", client.get(ACCOUNT + "settings").getJSONObject("settings"));
                }
                return state;
            }

            @Override
            void reply(JSONObject result, Bundle reply) throws Exception {
                // getBoolean throws here when logged_in is absent, unlike the optBoolean used by
                // login.
                reply.putBoolean(string(R.string.is_user_loged_in), result.getBoolean("logged_in"));
                if (config) {
                    JSONObject settings = result.getJSONObject("settings");
                    // The config reply is JSON text with the share text and the login button flag;
                    // login_button defaults to true when absent.
                    reply.putString(string(R.string.config), new JSONObject()
                            .put(string(R.string.share_app), settings.optString("share_app"))
                            .put(string(R.string.is_login_btn_req), settings.optBoolean("login_button", true)).toString());
                }
            }
        };
    }

    private ShopCall logout(Message msg) {
        final JSONObject body = new JSONObject();
        try {
            body.put("device", device());
        } catch (Exception e) {
            return null;
        }
        // Not Tagged, so logout replies carry no TAG.
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.post(ACCOUNT + "logout", body);
            }

            @Override
            void answer(JSONObject result, Bundle reply) {
                // The selected address is cleared before the reply is built, whatever logged_in
                // says.
                DataManager.setSelectedAddress(null);
                reply.putBoolean(string(R.string.is_user_loged_in), result.optBoolean("logged_in"));
            }
        };
    }

    // ---- 11, 38, 15, 21, 34: menus, my account, contact, more tab ----

    private ShopCall menu(Message msg, final String name) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get(ACCOUNT + "menus/" + name);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // The items array travels as JSON text under the key TAG, so for codes 11 and 38
                // TAG holds data.
                reply.putString("TAG", result.getJSONArray("items").toString());
            }
        };
    }

    private ShopCall myAccount(Message msg) {
        final String device = device();
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get(ACCOUNT + "my-account", "device", device);
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                // available is required; url is optional and becomes an empty string when absent.
                reply.putBoolean(string(R.string.is_myaccount_avail), result.getBoolean("available"));
                reply.putString("TAG", result.optString("url"));
            }
        };
    }

    private ShopCall contact(Message msg) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                return client.get(ACCOUNT + "contact");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                JSONObject contact = result.getJSONObject("contact");
                // Missing contact fields become empty strings, not absent keys.
                reply.putString(string(R.string.contact_us_name), contact.optString("name"));
                reply.putString(string(R.string.contact_us_phone), contact.optString("phone"));
                reply.putString(string(R.string.contact_us_email), contact.optString("email"));
                reply.putString(string(R.string.contact_us_address), contact.optString("address"));
            }
        };
    }

    private ShopCall morePage(Message msg) {
        return new ShopCall(context, msg) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Reads the same settings endpoint as TAG config of codes 8 and 22, each taking
                // different fields.
                return client.get(ACCOUNT + "settings");
            }

            @Override
            void answer(JSONObject result, Bundle reply) throws Exception {
                JSONObject more = result.getJSONObject("settings").optJSONObject("more_page");
                // With no more_page object both flags read false and no title is put.
                more = more != null ? more : new JSONObject();
                reply.putBoolean(string(R.string.is_contact_us), more.optBoolean("contact_us"));
                reply.putBoolean(string(R.string.is_show_your_love), more.optBoolean("show_your_love"));
                putTitle(reply, R.string.tag_info_title, more, "info_title");
                putTitle(reply, R.string.tag_more_title, more, "more_title");
                putTitle(reply, R.string.tag_show_love_title, more, "show_love_title");
                putTitle(reply, R.string.tag_showContactUs_title, more, "contact_us_title");
            }
        };
    }

    /**
     * Puts only non-empty titles, so a receiver sees no key rather than an empty string.
     */
    private void putTitle(Bundle reply, int key, JSONObject more, String name) {
        if (!TextUtils.isEmpty(more.optString(name))) {
            reply.putString(string(key), more.optString(name));
        }
    }

    // ---- 22, 25: addresses, places, pincode ----

    private ShopCall addresses(Message msg, Bundle data, final String tag) {
        final String device = device();
        if (is(R.string.config, tag)) {
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    return client.get(ACCOUNT + "settings");
                }

                @Override
                void reply(JSONObject result, Bundle reply) throws Exception {
                    JSONObject settings = result.getJSONObject("settings");
                    // Both flags default to false when absent.
                    reply.putString(string(R.string.config), new JSONObject()
                            .put(string(R.string.my_address_edit_avail), settings.optBoolean("address_edit"))
                            .put(string(R.string.my_address_remove_avail), settings.optBoolean("address_remove")).toString());
                }
            };
        } else if (is(R.string.list, tag)) {
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    return client.get(ACCOUNT + "addresses", "device", device);
                }

                @Override
                void reply(JSONObject result, Bundle reply) throws Exception {
                    // addressList also fills the four display lines of each address.
                    reply.putSerializable(string(R.string.list), addressList(result.getJSONArray("addresses")));
                }
            };
        } else if (is(R.string.add, tag)) {
            // Anything but an Address under the add key makes body return null, and no call is
            // built.
            final Serializable chosen = data.getSerializable(string(R.string.add));
            final JSONObject body = body(device, chosen);
            if (body == null) {
                return null;
            }
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    return client.post(ACCOUNT + "addresses/select", body);
                }

                @Override
                void reply(JSONObject result, Bundle reply) {
                    // The selected address changes only in the success path, after the shop
                    // accepted it.
                    DataManager.setSelectedAddress((Address) chosen);
                    reply.putString(string(R.string.add), result.optString("message"));
                }

                @Override
                void failed(Bundle reply, String message) {
                    super.failed(reply, message);
                    // The failure message also goes under the add key, so the receiver reads one
                    // key either way.
                    reply.putString(string(R.string.add), message);
                }
            };
        } else if (is(R.string.countries, tag) || is(R.string.states, tag) || is(R.string.cities, tag)) {
            Serializable parent = data.getSerializable(string(R.string.message));
            // A missing parent becomes an empty string in the query.
            final String parentPlace = parent == null ? "" : parent.toString();
            // Example: TAG states gives list states and query key country with the parent place,
            // so the request goes to account/places/states with country=<parent>.
            final String list = is(R.string.countries, tag) ? "countries" : is(R.string.states, tag) ? "states" : "cities";
            // Bundle key of the reply, matching the TAG's place level.
            final String key = string(is(R.string.countries, tag) ? R.string.countries
                    : is(R.string.states, tag) ? R.string.states : R.string.cities);
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    // Countries need no parent, so the parent query is left out.
                    if (list.equals("countries")) {
                        return client.get(ACCOUNT + "places/countries");
                    }
                    return client.get(ACCOUNT + "places/" + list, list.equals("states") ? "country" : "state", parentPlace);
                }

                @Override
                void reply(JSONObject result, Bundle reply) throws Exception {
                    ArrayList<String> names = new ArrayList<String>();
                    // A missing array makes reply throw.
                    JSONArray items = result.getJSONArray(list);
                    // Names keep the server's order.
                    for (int i = 0; i < items.length(); i++) {
                        names.add(items.getString(i));
                    }
                    reply.putSerializable(key, names);
                }
            };
        } else if (is(R.string.verify, tag)) {
            Serializable given = data.getSerializable(string(R.string.add));
            // verify reads the address from the add key; without an Address no call is built.
            if (!(given instanceof Address)) {
                return null;
            }
            final Address address = (Address) given;
            return new Tagged(msg, tag) {
                @Override
                JSONObject fetch(ShopClient client) throws Exception {
                    // Zip code, country, state and city go as query pairs in that order.
                    return client.get(ACCOUNT + "pincode", "pincode", address.getZipCode(), "country", address.getCountry(),
                            "state", address.getState(), "city", address.getCity());
                }

                @Override
                void reply(JSONObject result, Bundle reply) {
                    reply.putString(string(R.string.message), result.optString("message"));
                }
            };
        }
        return null;
    }

    /**
     * 25: TAG add saves a new address, TAG update replaces the one under R.string.update.
     */
    private ShopCall saveAddress(Message msg, Bundle data, String tag) {
        final boolean update = is(R.string.update, tag);
        final JSONObject body = body(device(), data.getSerializable(string(R.string.add)));
        // Reads as body == null || (!update && !add); for example, TAG delete with a valid Address
        // still returns null.
        if (body == null || !update && !is(R.string.add, tag)) {
            return null;
        }
        if (update) {
            // The address being replaced is taken from the update key and sent as old beside the
            // new one.
            Serializable old = data.getSerializable(string(R.string.update));
            if (!(old instanceof Address)) {
                return null;
            }
            try {
                body.put("old", json((Address) old));
            } catch (Exception e) {
                return null;
            }
        }
        return new Tagged(msg, tag) {
            @Override
            JSONObject fetch(ShopClient client) throws Exception {
                // Update and add post to different paths but share the same reply handling.
                return client.post(ACCOUNT + (update ? "addresses/update" : "addresses"), body);
            }

            @Override
            void reply(JSONObject result, Bundle reply) {
                reply.putString(string(R.string.message), result.optString("message"));
            }
        };
    }

    /**
     * {"device", "address"} for an Address, or null.
     */
    private static JSONObject body(String device, Serializable address) {
        // Null also fails instanceof, so a missing address yields null.
        if (!(address instanceof Address)) {
            return null;
        }
        try {
            return new JSONObject().put("device", device).put("address", json((Address) address));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same field names that addressList reads back.
     */
    private static JSONObject json(Address address) throws Exception {
        return new JSONObject().put("name", address.getName()).put("mobile", address.getMobile())
                .put("address", address.getAddress()).put("zip", address.getZipCode())
                .put("city", address.getCity()).put("state", address.getState())
                .put("country", address.getCountry());
    }

    private static ArrayList<Address> addressList(JSONArray list) throws Exception {
        ArrayList<Address> addresses = new ArrayList<Address>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Address address = new Address();
            address.setName(json.optString("name"));
            address.setMobile(json.optString("mobile"));
            address.setAddress(json.optString("address"));
            address.setZipCode(json.optString("zip"));
            address.setCity(json.optString("city"));
            address.setState(json.optString("state"));
            address.setCountry(json.optString("country"));
            address.setAddressLine1(address.getName() + ", " + address.getAddress());
            address.setAddressLine2(address.getCity());
            address.setAddressLine3(address.getState());
            address.setAddressLine4(address.getCountry());
            addresses.add(address);
        }
        return addresses;
    }
}
