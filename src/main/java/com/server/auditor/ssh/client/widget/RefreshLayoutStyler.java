/*
 * Gives a pull-to-refresh layout the green palette colour for its spinner; the private constructor
 * keeps the class a static helper.
 */
package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;

/** Gives pull-to-refresh spinners the app's colours. */
public final class RefreshLayoutStyler {
    private RefreshLayoutStyler() {
    }

    public static void apply(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.palette_green);
    }
}
