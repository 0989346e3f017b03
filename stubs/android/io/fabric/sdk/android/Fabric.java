// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served here): with(Context, Kit...) only keeps
// the kits; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            // Kits are only stored, never initialized as real Fabric does.
            singleton = new Fabric(context.getApplicationContext(), kits);
        }
        return singleton;
    }
}
