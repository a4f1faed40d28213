/*
 * Supplies the single navigation action from the secure vault screen, an ActionOnlyNavDirections
 * that carries only its fixed action id.
 */
package app.navigation.backupsync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class BackUpAndSyncSecureVaultScreenDirections {

    public static NavDirections actionToSecureSyncSetupScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncSecureVaultScreen_to_backUpAndSyncSecureSyncSetupScreen);
    }
}
