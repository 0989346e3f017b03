/*
 * Feeds page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.feeds;

import plobalapps.android.ui.FeatureFragment;

public class FeedsFragment extends FeatureFragment {
}
