/*
 * Testimonial page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.testimonail;

import plobalapps.android.ui.FeatureFragment;

public class TestimonialFragment extends FeatureFragment {
}
