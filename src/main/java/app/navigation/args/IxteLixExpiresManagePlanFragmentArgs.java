/*
 * Reads the single required long, days_until_expires, out of a Bundle for this screen and throws
 * IllegalArgumentException if it is absent. The value is stored boxed in a private map and read
 * back by getDaysUntilExpires, which equals, hashCode and toString all use.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IxteLixExpiresManagePlanFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private IxteLixExpiresManagePlanFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static IxteLixExpiresManagePlanFragmentArgs fromBundle(@NonNull Bundle bundle) {
        IxteLixExpiresManagePlanFragmentArgs __result = new IxteLixExpiresManagePlanFragmentArgs();
        bundle.setClassLoader(IxteLixExpiresManagePlanFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("days_until_expires")) {
            long daysUntilExpires;
            // getLong would return 0 for a missing key, so without the containsKey check a missing
            // value would look like zero days.
            daysUntilExpires = bundle.getLong("days_until_expires");
            __result.arguments.put("days_until_expires", daysUntilExpires);
        } else {
            throw new IllegalArgumentException("Required argument \"days_until_expires\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        IxteLixExpiresManagePlanFragmentArgs that = (IxteLixExpiresManagePlanFragmentArgs) object;
        // Instances built by fromBundle always hold the key, so in practice equality rests on the
        // day count alone.
        if (arguments.containsKey("days_until_expires") != that.arguments.containsKey("days_until_expires")) {
            return false;
        }
        return getDaysUntilExpires() == that.getDaysUntilExpires();
    }

    @Override
    public String toString() {
        return "IxteLixExpiresManagePlanFragmentArgs{"
                + "daysUntilExpires="
                + getDaysUntilExpires()
                + "}";
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit value into an int the way Long.hashCode does. For example, 5 days gives
        // 5 ^ 0 = 5 and a result of 31*1+5 = 36; a negative count sets the high bits, which are
        // XORed into the low half.
        result = 31 * result + (int) (getDaysUntilExpires() ^ (getDaysUntilExpires() >>> 32));
        return result;
    }

    public long getDaysUntilExpires() {
        // Casting the stored Long to long unboxes it; instances come only from fromBundle, so the
        // entry is always present.
        return (long) arguments.get("days_until_expires");
    }
}
