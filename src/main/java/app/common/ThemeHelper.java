package app.common;

import android.content.Context;
import android.util.TypedValue;

/** Values of the current theme. */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The colour that the theme gives the attribute. */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
