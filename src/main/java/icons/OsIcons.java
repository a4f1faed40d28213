/*
 * Maps a free-text operating-system type to one of four icon constants by substring match and
 * loads its drawable, either as it is or at half opacity.
 */
package icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import java.util.Locale;

/** The icon of a host's operating system, in an active (connected) and an inactive form. */
public enum OsIcons {
    Linux(R.drawable.ic_os_linux),
    Windows(R.drawable.ic_os_windows),
    Apple(R.drawable.ic_os_apple),
    Unknown(R.drawable.ic_os_unknown);

    private final int drawableRes;

    OsIcons(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /** Null or unknown types give the plain icon. */
    public static OsIcons forOsModelType(String osModelType) {
        if (osModelType != null) {
            String type = osModelType.toLowerCase(Locale.ROOT);
            // The checks run in order, Windows first: "Ubuntu 22.04" lower-cases to "ubuntu 22.04"
            // and reaches Linux, and "FreeBSD" matches "bsd" and also gives Linux.
            if (type.contains("windows")) return Windows;
            if (type.contains("mac") || type.contains("ios") || type.contains("apple")) return Apple;
            if (type.contains("linux") || type.contains("ubuntu") || type.contains("debian")
                    || type.contains("centos") || type.contains("fedora") || type.contains("bsd")) return Linux;
        }
        return Unknown;
    }

    public Drawable getActiveIcon(Context context) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The same shape, faded. */
    public Drawable getInactiveIcon(Context context) {
        // mutate gives this drawable its own state, so the alpha of 128 out of 255 does not fade
        // other icons loaded from the same resource.
        Drawable icon = ContextCompat.getDrawable(context, drawableRes).mutate();
        icon.setAlpha(128);
        return icon;
    }
}
