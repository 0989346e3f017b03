/*
 * Notification page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.notification;

import plobalapps.android.ui.FeatureFragment;

public class NotificationFragment extends FeatureFragment {
}
