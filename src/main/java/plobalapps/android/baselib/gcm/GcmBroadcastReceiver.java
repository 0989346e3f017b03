/*
 * Forwards each push broadcast unchanged to a service whose class name is built from the app's
 * package name.
 */
package plobalapps.android.baselib.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the GCM push broadcast (com.google.android.c2dm.intent.RECEIVE) and hands it on, with
 * all its extras, to the app's push service, {@code <package>.background.GCMIntentService} (a
 * {@link BaseIntentService}).
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The copy keeps the action and extras; only the target component is changed.
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".background.GCMIntentService"));
        context.startService(service);
        // Result codes apply only to ordered broadcasts, so the code is set just for those.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
