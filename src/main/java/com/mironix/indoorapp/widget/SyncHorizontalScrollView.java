/*
 * On every change of its own scroll, it moves the view set through setScrollView to the same x
 * position, with y at 0.
 */
package com.mironix.indoorapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that scrolls the view given to setScrollView along with itself.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View mView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no view set, it scrolls like a plain HorizontalScrollView. The linked view's
        // vertical offset is set back to 0 on each scroll.
        if (mView != null) {
            mView.scrollTo(l, 0);
        }
    }
}
