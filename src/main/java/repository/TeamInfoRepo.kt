package repository

import com.server.auditor.ssh.client.app.AppStorage

/** Whether the user belongs to a team (a team name is stored). */
class TeamInfoRepo(private val storage: AppStorage) {
    fun hasTeamInfo(): Boolean = storage.teamNameLazy?.isNotEmpty() == true
}
