/*
 * Supplies the two navigation actions from the secure sync setup screen. Each is an
 * ActionOnlyNavDirections that carries only its fixed action id, with no arguments to set or
 * validate.
 */
package app.navigation.backupsync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class BackUpAndSyncSecureSyncSetupScreenDirections {

    public static NavDirections actionToDesktopPromoScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncSecureSyncSetupScreen_to_backUpAndSyncDesktopPromoScreen);
    }

    public static NavDirections actionToProgressScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncSecureSyncSetupScreen_to_backUpAndSyncProgressScreen);
    }
}
