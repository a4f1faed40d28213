package helpers

import com.server.auditor.ssh.client.app.TermiusStorage

/** Records that the account's team requires signing in through its single sign-on. */
class TeamSsoHelper(private val storage: TermiusStorage) {
    fun markTeamSsoRequired() {
        storage.preferences.edit().putBoolean("team_sso_required", true).apply()
    }
}
