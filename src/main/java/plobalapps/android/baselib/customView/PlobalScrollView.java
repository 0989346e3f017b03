/*
 * Holds at most one listener: setting another replaces it, and null stops the reports.
 */
package plobalapps.android.baselib.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its {@link ScrollViewListener}.
 */
public class PlobalScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public PlobalScrollView(Context context) {
        super(context);
    }

    public PlobalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlobalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView's own handling runs first, so the listener hears of the change after it.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener the view behaves as a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
