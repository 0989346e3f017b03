/*
 * A feature screen that adds no members to FeatureFragment.
 */
package plobalapps.android.aboutus;

import plobalapps.android.ui.FeatureFragment;

public class AboutUsFragment extends FeatureFragment {
}
