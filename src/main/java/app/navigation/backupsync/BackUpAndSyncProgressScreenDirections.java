/*
 * Supplies the single navigation action from the progress screen, an ActionOnlyNavDirections that
 * carries only its fixed action id.
 */
package app.navigation.backupsync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class BackUpAndSyncProgressScreenDirections {

    public static NavDirections actionToDesktopPromoScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncProgressScreen_to_backUpAndSyncDesktopPromoScreen);
    }
}
