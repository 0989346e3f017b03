package com.normevo.store675.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.normevo.store675.AppHost;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Helpers of the recorder-based screen tests: a screen's request answered with a reply of the
 * test's making. The login, register and guest login screens are tested against the shop
 * stand-in in shop.AccountTest.
 */
public class LoginScreensTest {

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
}
