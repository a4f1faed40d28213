/*
 * Supplies the single navigation action from the devices screen, an ActionOnlyNavDirections that
 * carries only its fixed action id.
 */
package app.navigation.backupsync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class BackUpAndSyncDevicesScreenDirections {

    public static NavDirections actionToDesktopPromoScreen() {
        return new ActionOnlyNavDirections(R.id.action_backUpAndSyncDevicesScreen_to_backUpAndSyncDesktopPromoScreen);
    }
}
