package utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import android.util.TypedValue
import android.view.MenuItem

/** Colours from the current theme, and the user's light or dark choice. */
object ThemeHelper {
    /** The colour a theme attribute resolves to in the context's theme. */
    @JvmStatic
    fun themeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /** Tints a menu item's icon with the theme's icon colour, dimmed while it is disabled. */
    @JvmStatic
    fun applyMenuItemTint(context: Context, item: MenuItem) {
        val icon = item.icon ?: return
        val color = themeColor(context, android.R.attr.textColorPrimary)
        icon.mutate().setTint(color)
        icon.alpha = if (item.isEnabled) 255 else 97
    }

    /** Applies the stored night mode (AppCompatDelegate.MODE_NIGHT_*) to the activity; call before its onCreate. */
    @JvmStatic
    fun applyTheme(activity: AppCompatActivity, themeMode: Int) {
        activity.delegate.localNightMode = themeMode
    }

    @JvmStatic
    fun getThemeColor(activity: Context, colorAttrId: Int): Int = themeColor(activity, colorAttrId)
}
