/*
 * Reads the success screen's two required values out of a Bundle and fails fast with
 * IllegalArgumentException when either is missing or the id array is null. The values live boxed
 * in a private map and are read back through typed getters. equals, hashCode and toString are
 * built from those getters.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the success screen shown after sharing groups. Keys are camelCase, matching what
 * IxteLixExpiresShareGroupFragmentDirections writes. Instances are built only through
 * fromBundle.
 */
public class GroupsSuccessfullySharedArgs implements NavArgs {
    /**
     * Raw map keyed by the Bundle key names; it holds a Boolean and a long[], which are cast back
     * on each read.
     */
    private final HashMap arguments = new HashMap();

    private GroupsSuccessfullySharedArgs() {
    }

    @SuppressWarnings("unchecked")
    public static GroupsSuccessfullySharedArgs fromBundle(@NonNull Bundle bundle) {
        GroupsSuccessfullySharedArgs __result = new GroupsSuccessfullySharedArgs();
        // The class loader is set before the first read so any unparcelling of the bundle uses
        // this class's loader.
        bundle.setClassLoader(GroupsSuccessfullySharedArgs.class.getClassLoader());
        if (bundle.containsKey("isNeedInviteMembers")) {
            boolean isNeedInviteMembers;
            // getBoolean would return false for an absent key, so the containsKey check above is
            // what turns absence into an exception.
            isNeedInviteMembers = bundle.getBoolean("isNeedInviteMembers");
            __result.arguments.put("isNeedInviteMembers", isNeedInviteMembers);
        } else {
            throw new IllegalArgumentException("Required argument \"isNeedInviteMembers\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("sharedGroupsIds")) {
            long[] sharedGroupsIds;
            sharedGroupsIds = bundle.getLongArray("sharedGroupsIds");
            // A key present with a null value is rejected too, so an instance from fromBundle
            // never holds a null id array.
            if (sharedGroupsIds == null) {
                throw new IllegalArgumentException("Argument \"sharedGroupsIds\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("sharedGroupsIds", sharedGroupsIds);
        } else {
            throw new IllegalArgumentException("Required argument \"sharedGroupsIds\" is missing and does not have an android:defaultValue");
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
        GroupsSuccessfullySharedArgs that = (GroupsSuccessfullySharedArgs) object;
        // fromBundle always stores both keys, so for its instances these containsKey comparisons
        // always agree.
        if (arguments.containsKey("isNeedInviteMembers") != that.arguments.containsKey("isNeedInviteMembers")) {
            return false;
        }
        if (getNeedInviteMembers() != that.getNeedInviteMembers()) {
            return false;
        }
        if (arguments.containsKey("sharedGroupsIds") != that.arguments.containsKey("sharedGroupsIds")) {
            return false;
        }
        // long[] does not override equals, so this compares array references: two args holding the
        // same ids in different arrays are unequal.
        if (getSharedGroupsIds() != null ? !getSharedGroupsIds().equals(that.getSharedGroupsIds()) : that.getSharedGroupsIds() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getNeedInviteMembers() ? 1 : 0);
        // Arrays.hashCode mixes element values. For example, ids {4} hash to 31*1+4 = 35, and with
        // the flag true the result is 31*(31+1)+35 = 1027.
        result = 31 * result + java.util.Arrays.hashCode(getSharedGroupsIds());
        return result;
    }

    @Override
    public String toString() {
        // Concatenating a long[] prints its type and identity hash, not the ids.
        return "GroupsSuccessfullySharedArgs{"
                + "isNeedInviteMembers="
                + getNeedInviteMembers()
                + ", sharedGroupsIds="
                + getSharedGroupsIds()
                + "}";
    }

    public boolean getNeedInviteMembers() {
        // The cast unboxes the stored Boolean; fromBundle guarantees the key is present, so it
        // never sees null here.
        return (boolean) arguments.get("isNeedInviteMembers");
    }

    @NonNull
    public long[] getSharedGroupsIds() {
        return (long[]) arguments.get("sharedGroupsIds");
    }
}
