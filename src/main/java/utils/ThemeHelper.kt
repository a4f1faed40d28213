package utils

import android.content.Context
import android.util.TypedValue

/** Colours from the current theme. */
object ThemeHelper {
    /** The colour a theme attribute resolves to in the context's theme. */
    @JvmStatic
    fun themeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    @JvmStatic
    fun getThemeColor(activity: Context, colorAttrId: Int): Int = themeColor(activity, colorAttrId)
}
