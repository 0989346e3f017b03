/*
 * Shared helpers for screen tests that answer recorded service requests themselves: reply sends a
 * built message back through the request's replyTo and settles, bundle makes the TAG and
 * REQUEST_STATUS fields every reply carries, address fills fixed contact fields around the given
 * place, and settleFrames waits while advancing the main looper's clock.
 */
package com.normevo.store675.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.normevo.store675.AppHost;

import java.time.Duration;
import java.util.concurrent.Callable;

import plobalapps.android.baselib.models.Address;

/**
 * Helpers of the recorder-based screen tests: a screen's request answered with a reply of the
 * test's making, an address and a reply bundle for it, and settling with layout passes.
 */
final class ScreenReplies {

    private ScreenReplies() {
    }

    static void reply(Message request, int what, Bundle data) throws Exception {
        // The reply has no target handler; it reaches the screen only through the request's
        // replyTo, so request must carry one.
        Message reply = Message.obtain(null, what);
        reply.setData(data);
        request.replyTo.send(reply);
        AppHost.settle(() -> true);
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

    /** Like AppHost.settle, but lets the looper's clock run on so that layout passes happen. */
    static boolean settleFrames(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds: each advances the main looper 20 ms, checks the condition, then sleeps
        // 20 ms for other threads; after about 2 s of looper time it gives up with false.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
