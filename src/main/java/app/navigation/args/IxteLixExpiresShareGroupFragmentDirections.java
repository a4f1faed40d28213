/*
 * Builds the navigation action from the share-group screen to the groups-successfully-shared
 * screen, carrying the invite flag and the shared group ids. The factory passes both into
 * ActionToGroupsSuccessfullyShared. That class keeps them in a private map and writes them into a
 * fresh Bundle under the camelCase keys that GroupsSuccessfullySharedArgs.fromBundle requires.
 * getActionId pairs that bundle with a fixed action id.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class IxteLixExpiresShareGroupFragmentDirections {
    @NonNull
    public static ActionToGroupsSuccessfullyShared actionToGroupsSuccessfullyShared(boolean isNeedInviteMembers, @NonNull long[] sharedGroupsIds) {
        return new ActionToGroupsSuccessfullyShared(isNeedInviteMembers, sharedGroupsIds);
    }

    public static class ActionToGroupsSuccessfullyShared implements NavDirections {
        /**
         * Raw map keyed by the same names later used in the Bundle; it holds a Boolean and a
         * long[].
         */
        private final HashMap arguments = new HashMap();

        private ActionToGroupsSuccessfullyShared(boolean isNeedInviteMembers, @NonNull long[] sharedGroupsIds) {
            this.arguments.put("isNeedInviteMembers", isNeedInviteMembers);
            // The flag is already stored when this check runs, but a throw here means the
            // half-filled object is never returned.
            if (sharedGroupsIds == null) {
                throw new IllegalArgumentException("Argument \"sharedGroupsIds\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("sharedGroupsIds", sharedGroupsIds);
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so changes to the returned Bundle do not touch
            // this action's map.
            Bundle __result = new Bundle();
            // The constructor always stores both keys, so these checks always pass for instances
            // made by the factory.
            if (arguments.containsKey("isNeedInviteMembers")) {
                boolean isNeedInviteMembers = (boolean) arguments.get("isNeedInviteMembers");
                __result.putBoolean("isNeedInviteMembers", isNeedInviteMembers);
            }
            if (arguments.containsKey("sharedGroupsIds")) {
                long[] sharedGroupsIds = (long[]) arguments.get("sharedGroupsIds");
                // The ids go in under "sharedGroupsIds", the exact key the destination's
                // fromBundle requires; without it that screen throws IllegalArgumentException.
                __result.putLongArray("sharedGroupsIds", sharedGroupsIds);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The same fixed id is returned for every instance, yet equals and hashCode still
            // include it.
            return R.id.action_ixteLixExpiresShareGroupFragment_to_groupsSuccessfullyShared;
        }

        @SuppressWarnings("unchecked")
        public boolean getNeedInviteMembers() {
            return (boolean) arguments.get("isNeedInviteMembers");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public long[] getSharedGroupsIds() {
            return (long[]) arguments.get("sharedGroupsIds");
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
            ActionToGroupsSuccessfullyShared that = (ActionToGroupsSuccessfullyShared) object;
            if (arguments.containsKey("isNeedInviteMembers") != that.arguments.containsKey("isNeedInviteMembers")) {
                return false;
            }
            if (getNeedInviteMembers() != that.getNeedInviteMembers()) {
                return false;
            }
            if (arguments.containsKey("sharedGroupsIds") != that.arguments.containsKey("sharedGroupsIds")) {
                return false;
            }
            // long[] equality is reference identity, so two actions built from different arrays
            // with equal ids compare unequal.
            if (getSharedGroupsIds() != null ? !getSharedGroupsIds().equals(that.getSharedGroupsIds()) : that.getSharedGroupsIds() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: flag false and ids {7} give 31*1+0 = 31, Arrays.hashCode gives 31+7 = 38,
            // so the result is 31*31+38 = 999, then 31*999 plus the action id.
            result = 31 * result + (getNeedInviteMembers() ? 1 : 0);
            result = 31 * result + java.util.Arrays.hashCode(getSharedGroupsIds());
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The array is printed by its default toString, which shows its type and identity hash
            // rather than the ids.
            return "ActionIxteLixExpiresShareGroupFragmentToGroupsSuccessfullyShared(actionId=" + getActionId() + "){"
                    + "isNeedInviteMembers=" + getNeedInviteMembers()
                    + ", sharedGroupsIds=" + getSharedGroupsIds()
                    + "}";
        }
    }
}
