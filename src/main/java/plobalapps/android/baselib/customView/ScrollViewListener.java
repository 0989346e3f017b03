/*
 * l and t are the new horizontal and vertical offsets, oldl and oldt the previous ones.
 */
package plobalapps.android.baselib.customView;

/**
 * Receives the scroll position of a {@link PlobalScrollView} each time it changes.
 */
public interface ScrollViewListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
