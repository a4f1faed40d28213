package utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import android.util.TypedValue

/** Colours from the current theme, and the user's light or dark choice. */
object ThemeHelper {
    /** The colour a theme attribute resolves to in the context's theme. */
    @JvmStatic
    fun themeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /** Applies the stored night mode (AppCompatDelegate.MODE_NIGHT_*) to the activity; call before its onCreate. */
    @JvmStatic
    fun applyTheme(activity: AppCompatActivity, themeMode: Int) {
        activity.delegate.localNightMode = themeMode
    }

    @JvmStatic
    fun getThemeColor(activity: Context, colorAttrId: Int): Int = themeColor(activity, colorAttrId)
}
