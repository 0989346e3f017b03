/*
 * Feedback page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.feedback;

import plobalapps.android.ui.FeatureFragment;

public class FeedbackFragment extends FeatureFragment {
}
