/*
 * A ScrollView that notifies one registered Callback through onFinished every time its scroll
 * position changes. The three constructors match ScrollView's, for creation in code and inflation
 * from XML with or without a style.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private Callback scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes notify nothing, and setting a new listener replaces
        // the old one.
        if (scrollListener != null)
            scrollListener.onFinished();
    }

    public void setOnScrollChangedListener(Callback scrollListener) {
        this.scrollListener = scrollListener;
    }
}
