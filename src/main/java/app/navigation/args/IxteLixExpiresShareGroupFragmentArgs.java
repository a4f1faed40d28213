/*
 * Reads two required values, an invite-members flag and a day count, out of a Bundle for the
 * share-group screen, and throws IllegalArgumentException naming the first missing key. Both use
 * snake_case keys, unlike the camelCase keys this screen's directions write for the next
 * destination. The values sit boxed in a private map, and equals, hashCode and toString go through
 * the typed getters.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IxteLixExpiresShareGroupFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private IxteLixExpiresShareGroupFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static IxteLixExpiresShareGroupFragmentArgs fromBundle(@NonNull Bundle bundle) {
        IxteLixExpiresShareGroupFragmentArgs __result = new IxteLixExpiresShareGroupFragmentArgs();
        bundle.setClassLoader(IxteLixExpiresShareGroupFragmentArgs.class.getClassLoader());
        // The flag is checked before the day count, so a bundle missing both reports only
        // is_need_invite_members.
        if (bundle.containsKey("is_need_invite_members")) {
            boolean isNeedInviteMembers;
            // getBoolean would yield false for an absent key, which is why presence is checked
            // first.
            isNeedInviteMembers = bundle.getBoolean("is_need_invite_members");
            __result.arguments.put("is_need_invite_members", isNeedInviteMembers);
        } else {
            throw new IllegalArgumentException("Required argument \"is_need_invite_members\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("days_until_expires")) {
            long daysUntilExpires;
            // getLong would yield 0 for an absent key; the containsKey guard keeps that from
            // passing as a real count.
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
        IxteLixExpiresShareGroupFragmentArgs that = (IxteLixExpiresShareGroupFragmentArgs) object;
        // Both keys are always stored by fromBundle, so these presence checks only matter for the
        // value comparisons that follow.
        if (arguments.containsKey("is_need_invite_members") != that.arguments.containsKey("is_need_invite_members")) {
            return false;
        }
        if (getNeedInviteMembers() != that.getNeedInviteMembers()) {
            return false;
        }
        if (arguments.containsKey("days_until_expires") != that.arguments.containsKey("days_until_expires")) {
            return false;
        }
        // The stored Longs are unboxed and compared as primitives, so equal counts match whatever
        // the boxed objects are.
        return getDaysUntilExpires() == that.getDaysUntilExpires();
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getNeedInviteMembers() ? 1 : 0);
        // Example: flag true and 3 days give 31*1+1 = 32, then 31*32+3 = 995.
        result = 31 * result + (int) (getDaysUntilExpires() ^ (getDaysUntilExpires() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "IxteLixExpiresShareGroupFragmentArgs{"
                + "isNeedInviteMembers="
                + getNeedInviteMembers()
                + ", daysUntilExpires="
                + getDaysUntilExpires()
                + "}";
    }

    public long getDaysUntilExpires() {
        return (long) arguments.get("days_until_expires");
    }

    public boolean getNeedInviteMembers() {
        // Unboxes the stored Boolean; the key is always set by fromBundle, so this cast never
        // meets null.
        return (boolean) arguments.get("is_need_invite_members");
    }
}
