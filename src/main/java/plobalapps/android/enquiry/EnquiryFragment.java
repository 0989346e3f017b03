/*
 * Enquiry page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.enquiry;

import plobalapps.android.ui.FeatureFragment;

public class EnquiryFragment extends FeatureFragment {
}
