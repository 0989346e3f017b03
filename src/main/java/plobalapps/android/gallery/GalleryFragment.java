/*
 * Gallery page with no code of its own; FeatureFragment renders its arguments.
 */
package plobalapps.android.gallery;

import plobalapps.android.ui.FeatureFragment;

public class GalleryFragment extends FeatureFragment {
}
