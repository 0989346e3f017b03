/*
 * Review page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.review;

import plobalapps.android.ui.FeatureFragment;

public class ReviewFragment extends FeatureFragment {
}
