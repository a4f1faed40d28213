package themes;

import android.content.Context;
import android.util.TypedValue;

/** Theme attribute look-ups. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The resource id a theme attribute points at in the context's theme. */
    public static int resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
