/*
 * Builds the navigation action from the chain host editor to host selection, carrying an array of
 * host IDs under the key filteredHostId. The nested class keeps the array and builds a new Bundle
 * from it on each getArguments call. Equality and hashing compare the array's contents, not its
 * identity.
 */
package directions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.Arrays;

/** Where the chain editor goes: the host picker, told which hosts to leave out. */
public class ChainHostEditorDirections {

    @NonNull
    public static ActionChainHostEditToSelectHost actionChainHostEditToSelectHost(long[] filteredHostId) {
        return new ActionChainHostEditToSelectHost(filteredHostId);
    }

    public static class ActionChainHostEditToSelectHost implements NavDirections {
        private final long[] filteredHostId;

        private ActionChainHostEditToSelectHost(long[] filteredHostId) {
            // The array is stored as passed, without a copy, so later changes the caller makes to
            // it appear in the arguments and in equality.
            this.filteredHostId = filteredHostId;
        }

        @Override
        public int getActionId() {
            return R.id.action_chainHostEdit_to_selectHost;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            bundle.putLongArray("filteredHostId", filteredHostId);
            return bundle;
        }

        public long[] getFilteredHostId() {
            return filteredHostId;
        }

        @Override
        public boolean equals(Object o) {
            // Action IDs are not compared because every instance has the same one; two null arrays
            // count as equal.
            return o instanceof ActionChainHostEditToSelectHost
                    && Arrays.equals(filteredHostId, ((ActionChainHostEditToSelectHost) o).filteredHostId);
        }

        @Override
        public int hashCode() {
            // A null array hashes to 0, so the result is then just the action ID.
            return 31 * Arrays.hashCode(filteredHostId) + getActionId();
        }
    }
}
