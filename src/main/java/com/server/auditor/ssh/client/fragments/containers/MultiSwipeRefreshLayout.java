/*
 * Overrides SwipeRefreshLayout's canChildScrollUp check, where true blocks the refresh pull, so
 * that it looks at several listed child views instead of one.
 */
package com.server.auditor.ssh.client.fragments.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh layout whose pull starts only when each of the given children is scrolled to its top. */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private int[] swipeableChildIds = new int[0];

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildIds = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        // Any shown child that can still scroll up blocks the pull; missing or hidden ones are
        // skipped.
        for (int id : swipeableChildIds) {
            View child = findViewById(id);
            if (child != null && child.isShown() && child.canScrollVertically(-1)) {
                return true;
            }
        }
        // With ids given and none able to scroll up, the pull is allowed without asking the
        // parent's own check.
        return swipeableChildIds.length == 0 && super.canChildScrollUp();
    }
}
