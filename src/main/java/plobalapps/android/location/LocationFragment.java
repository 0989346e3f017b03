/*
 * Location page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.location;

import plobalapps.android.ui.FeatureFragment;

public class LocationFragment extends FeatureFragment {
}
