/*
 * Reuses FeatureFragment's page unchanged, except that the feature name line stays hidden.
 */
package plobalapps.android.ui;

/**
 * The page of a feature opened in MainActivityContainer, which shows the name as its title.
 */
public class FeatureContainerFragment extends FeatureFragment {

    @Override
    protected boolean showsName() {
        return false;
    }
}
