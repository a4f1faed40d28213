/*
 * Supplies a global navigation action to the invite-colleagues destination;
 * ActionOnlyNavDirections carries only the action id and an empty argument bundle.
 */
package app.navigation.args;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class InviteColleaguesDirections {
    @NonNull
    public static NavDirections actionGlobalToInviteColleagues() {
        return new ActionOnlyNavDirections(R.id.action_global_to_inviteColleaguesScreen);
    }
}
