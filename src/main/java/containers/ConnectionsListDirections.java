/*
 * Builds the navigation directions that lead away from the connections list. Three actions carry
 * no arguments and are wrapped in ActionOnlyNavDirections, while the edit-host action carries one
 * required Connection. That action keeps the connection in a map under the key
 * "connection_bundle". Each call to getArguments copies it into a fresh Bundle, as a Parcelable
 * when the Connection class implements Parcelable and otherwise as Serializable. Its equals and
 * hashCode combine the connection with the action id, so two directions built from equal
 * connections compare equal.
 */
package containers;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.io.Serializable;
import java.util.HashMap;

public class ConnectionsListDirections {

    public static NavDirections actionConnectionsListToLocalStorageSelector() {
        return new androidx.navigation.ActionOnlyNavDirections(R.id.action_connections_list_to_local_storage_selector);
    }

    public static NavDirections actionConnectionsListToNewHostFragment() {
        return new androidx.navigation.ActionOnlyNavDirections(R.id.action_connections_list_to_new_host_fragment);
    }

    /**
     * The constructor throws IllegalArgumentException when the connection is null, so a returned
     * object always holds one.
     */
    public static ActionConnectionsListToEditHostFragment actionConnectionsListToEditHostFragment(Connection connectionBundle) {
        return new ActionConnectionsListToEditHostFragment(connectionBundle);
    }

    public static NavDirections actionConnectionsListToS3ChooserScreen() {
        return new androidx.navigation.ActionOnlyNavDirections(R.id.action_connections_list_to_s3_chooser_screen);
    }

    public static class ActionConnectionsListToEditHostFragment implements NavDirections {
        /**
         * Raw map from argument name to value; the constructor puts the single key
         * "connection_bundle", and getArguments, equals and getConnectionBundle read it back.
         */
        private final HashMap arguments = new HashMap();

        private ActionConnectionsListToEditHostFragment(Connection connectionBundle) {
            if (connectionBundle == null) {
                throw new IllegalArgumentException("Argument \"connection_bundle\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("connection_bundle", connectionBundle);
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("connection_bundle")) {
                Connection connectionBundle = (Connection) this.arguments.get("connection_bundle");
                // The test is on the declared Connection class, not on the runtime object, so
                // every call takes the same branch; casting null yields null, so a null value
                // would be stored as a null Parcelable.
                if (Parcelable.class.isAssignableFrom(Connection.class) || connectionBundle == null) {
                    __outBundle.putParcelable("connection_bundle", (Parcelable) Parcelable.class.cast(connectionBundle));
                } else if (Serializable.class.isAssignableFrom(Connection.class)) {
                    __outBundle.putSerializable("connection_bundle", (Serializable) Serializable.class.cast(connectionBundle));
                } else {
                    // Reached only when Connection implements neither interface, so the failure
                    // shows up when the arguments are read, not when the directions are built.
                    throw new UnsupportedOperationException(Connection.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_connections_list_to_edit_host_fragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionConnectionsListToEditHostFragment that = (ActionConnectionsListToEditHostFragment) object;
            // Key presence is compared before the values, since a missing key and a stored null
            // both make getConnectionBundle return null.
            if (this.arguments.containsKey("connection_bundle") != that.arguments.containsKey("connection_bundle")) {
                return false;
            }
            if (getConnectionBundle() != null ? !getConnectionBundle().equals(that.getConnectionBundle()) : that.getConnectionBundle() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1 * 31;
            // Starts from 31: for a connection hashing to h and action id a, the result is (31 +
            // h) * 31 + a, and a null connection counts as 0.
            return (((result + (getConnectionBundle() != null ? getConnectionBundle().hashCode() : 0)) * 31) + getActionId());
        }

        @Override
        public String toString() {
            return "ActionConnectionsListToEditHostFragment(actionId=" + getActionId() + "){connectionBundle=" + getConnectionBundle() + "}";
        }

        public Connection getConnectionBundle() {
            return (Connection) this.arguments.get("connection_bundle");
        }

    }
}
