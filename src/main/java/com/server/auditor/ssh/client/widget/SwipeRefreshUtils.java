/*
 * Gives a pull-to-refresh layout the accent palette colour for its spinner; the private
 * constructor keeps the class a static helper.
 */
package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;

/** The look of the app's pull-to-refresh layouts. */
public final class SwipeRefreshUtils {
    private SwipeRefreshUtils() {
    }

    public static void setup(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.palette_accent);
    }
}
