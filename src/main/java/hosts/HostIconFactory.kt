package hosts

import android.content.Context
import android.graphics.drawable.Drawable
import icons.OsIcons

/** The icon of a host's operating system. */
object HostIconFactory {
    @JvmStatic
    fun getIcon(selection: HostBucketItem.HostSelection, context: Context): Drawable? =
        OsIcons.forOsModelType(selection.osModelType).getActiveIcon(context)
}
