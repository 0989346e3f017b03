/*
 * A FeatureFragment subclass with no members or behaviour of its own.
 */
package plobalapps.android.webview;

import plobalapps.android.ui.FeatureFragment;

public class WebViewFragment extends FeatureFragment {
}
