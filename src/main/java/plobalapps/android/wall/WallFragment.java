/*
 * A FeatureFragment subclass that adds no members or behaviour.
 */
package plobalapps.android.wall;

import plobalapps.android.ui.FeatureFragment;

public class WallFragment extends FeatureFragment {
}
