/*
 * Supplies the two navigation actions from the promo screen. Each is an ActionOnlyNavDirections
 * that carries only its fixed action id, with no arguments to set or validate.
 */
package app.navigation.backupsync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class BackUpAndSyncPromoScreenDirections {

    public static NavDirections actionToSecureSyncSetupScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncPromoScreen_to_backUpAndSyncSecureSyncSetupScreen);
    }

    public static NavDirections actionToSecureVaultScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncPromoScreen_to_backUpAndSyncSecureVaultScreen);
    }
}
