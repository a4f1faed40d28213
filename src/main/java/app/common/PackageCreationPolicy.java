package app.common;

import com.server.auditor.ssh.client.app.AppPreferences;

/**
 * Whether the user may create snippet packages: a team member who does not own the team works in
 * the team's packages only when sharing is on.
 */
public class PackageCreationPolicy {
    public boolean canCreatePackages() {
        AppPreferences preferences = AppPreferences.getInstance();
        return !preferences.hasTeam() || preferences.isTeamOwner() || preferences.isSharingEnabled();
    }
}
