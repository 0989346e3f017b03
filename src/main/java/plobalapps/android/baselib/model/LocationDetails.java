package plobalapps.android.baselib.model;

/**
 * The place of the location feature.
 */
public class LocationDetails extends LocationItem {
}
