package com.normevo.store675.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store675.AppHost;
import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private List<Message> sent;

    @Before
    public void setUp() throws Exception {
        AppHost.resetFeatureFactory();
        AppHost.cacheInitReply(AppHost.appConfig());
        sent = AppHost.recordServiceMessages();
    }

    @Test
    public void loginRefusesEmptyFieldsSendsTheFormAndReturnsTheLogin() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final View submit = login.findViewById(R.id.login_submit_btn);
        assertTrue(AppHost.settle(() -> submit.isEnabled()));
        EditText email = (EditText) login.findViewById(R.id.login_email_et);
        EditText password = (EditText) login.findViewById(R.id.login_password_et);

        email.setText("jane@example.com");
        submit.performClick();
        AppHost.settle(() -> true);
        assertEquals(login.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        password.setText("secret");
        submit.performClick();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        Message request = sent.get(0);
        assertEquals(8, request.what);
        assertEquals("customer_login", request.getData().getString("TAG"));
        assertEquals("jane@example.com", request.getData().getString("email"));
        assertEquals("secret", request.getData().getString("password"));

        Bundle refused = new Bundle();
        refused.putString("TAG", "customer_login");
        refused.putString("message", "Wrong email or password.");
        reply(request, 8, refused);
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(submit.isEnabled());

        Bundle accepted = new Bundle();
        accepted.putString("TAG", "customer_login");
        accepted.putBoolean("REQUEST_STATUS", true);
        reply(request, 8, accepted);
        assertLoggedIn(login);
    }

    @Test
    public void registerBuildsTheFormFromTheInitReplyAndSubmitsIt() throws Exception {
        final LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        Message init = sent.get(0);
        assertEquals(8, init.what);
        assertEquals("init", init.getData().getString("TAG"));
        assertEquals("register", init.getData().getString("ID"));

        JSONArray fields = new JSONArray()
                .put(new JSONObject().put("name", "first_name").put("label", "First name"))
                .put(new JSONObject().put("name", "email").put("label", "Email").put("type", "email"))
                .put(new JSONObject().put("name", "password").put("label", "Password").put("type", "password"))
                .put(new JSONObject().put("name", "phone").put("type", "phone").put("required", false));
        Bundle form = new Bundle();
        form.putString("TAG", "init");
        form.putBoolean("REQUEST_STATUS", true);
        form.putString("init", fields.toString());
        reply(init, 8, form);
        LinearLayout container = (LinearLayout) register.findViewById(R.id.register_form_container);
        assertEquals(4, container.getChildCount());
        assertEquals("Email", ((EditText) container.getChildAt(1)).getHint().toString());

        View submit = register.findViewById(R.id.register_submit_btn);
        ((EditText) container.getChildAt(0)).setText("Jane");
        ((EditText) container.getChildAt(1)).setText("jane@example.com");
        submit.performClick();
        AppHost.settle(() -> true);
        assertEquals(register.getString(R.string.form_empty_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent.size());

        ((EditText) container.getChildAt(2)).setText("secret");
        submit.performClick();
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        Message request = sent.get(1);
        assertEquals(8, request.what);
        assertEquals("register", request.getData().getString("TAG"));
        JSONObject values = new JSONObject(request.getData().getString("register"));
        assertEquals("Jane", values.getString("first_name"));
        assertEquals("jane@example.com", values.getString("email"));
        assertEquals("secret", values.getString("password"));
        assertEquals("", values.getString("phone"));

        Bundle accepted = new Bundle();
        accepted.putString("TAG", "register");
        accepted.putBoolean("REQUEST_STATUS", true);
        reply(request, 8, accepted);
        assertLoggedIn(register);
    }

    @Test
    public void guestLoginOpensFromLoginAndItsSuccessLogsTheLoginScreenIn() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("is_guest_login", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        View guestButton = login.findViewById(R.id.login_guest_btn);
        assertEquals(View.VISIBLE, guestButton.getVisibility());
        guestButton.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GuestLoginActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(203, opened.requestCode);

        final GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class, opened.intent).setup().get();
        assertTrue(AppHost.settle(() -> sent.size() == 1));
        Message init = sent.get(0);
        assertEquals("init", init.getData().getString("TAG"));
        assertEquals("guest_login", init.getData().getString("ID"));
        Bundle form = new Bundle();
        form.putString("TAG", "init");
        form.putBoolean("REQUEST_STATUS", true);
        form.putString("init", new JSONArray()
                .put(new JSONObject().put("name", "email").put("label", "Email").put("type", "email"))
                .put(new JSONObject().put("name", "phone").put("label", "Phone").put("type", "phone")).toString());
        reply(init, 8, form);
        assertEquals(View.GONE, guest.findViewById(R.id.guest_login_third_et).getVisibility());
        assertEquals("Phone", ((EditText) guest.findViewById(R.id.guest_login_second_et)).getHint().toString());

        ((EditText) guest.findViewById(R.id.guest_login_first_et)).setText("guest@example.com");
        guest.findViewById(R.id.guest_login_submit_btn).performClick();
        AppHost.settle(() -> true);
        assertEquals(guest.getString(R.string.form_empty_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent.size());

        ((EditText) guest.findViewById(R.id.guest_login_second_et)).setText("5550100");
        guest.findViewById(R.id.guest_login_submit_btn).performClick();
        assertTrue(AppHost.settle(() -> sent.size() == 2));
        Message request = sent.get(1);
        assertEquals(8, request.what);
        assertEquals("guest_login", request.getData().getString("TAG"));
        JSONObject values = new JSONObject(request.getData().getString("guest_login"));
        assertEquals("guest@example.com", values.getString("email"));
        assertEquals("5550100", values.getString("phone"));

        Bundle accepted = new Bundle();
        accepted.putString("TAG", "guest_login");
        accepted.putBoolean("REQUEST_STATUS", true);
        reply(request, 8, accepted);
        Intent result = assertLoggedIn(guest);

        shadowOf(login).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertLoggedIn(login);
    }

    static void reply(Message request, int what, Bundle data) throws Exception {
        Message reply = Message.obtain(null, what);
        reply.setData(data);
        request.replyTo.send(reply);
        AppHost.settle(() -> true);
    }

    /** Like AppHost.settle, but lets the looper's clock run on so that layout passes happen. */
    static boolean settleFrames(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static Intent assertLoggedIn(Activity activity) {
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(10, shadow.getResultIntent().getIntExtra("login", 0));
        return shadow.getResultIntent();
    }
}
