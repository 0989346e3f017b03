/*
 * Margin layout parameters that FlowLayout creates for its children.
 */
package plobalapps.android.baselib.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout parameters of a {@link FlowLayout} child: its size and its margins.
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }

    public FlowLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies only width and height; margins start at zero.
     */
    public FlowLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    /**
     * Copies the size and all four margins.
     */
    public FlowLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
