/*
 * Converts dp to pixels by the system display density, rounded: 10 dp at density 2.5 gives 25.
 */
package util;

import android.content.res.Resources;

/** Screen sizes in pixels. */
public final class ScreenWidthUtils {
    private ScreenWidthUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
