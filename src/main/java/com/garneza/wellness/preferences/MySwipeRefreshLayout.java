/*
 * A SwipeRefreshLayout whose scroll-up check is handed to a view given through setScrollingView.
 */
package com.garneza.wellness.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private View mScrollingView;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Direction -1 asks whether the view can still scroll toward its top. With no view set,
        // the method reports that nothing can scroll up, so a pull may start a refresh at any
        // time.
        if (mScrollingView != null) {
            return ViewCompat.canScrollVertically(mScrollingView, -1);
        }
        return false;
    }

    public void setScrollingView(View view) {
        mScrollingView = view;
    }
}
