/*
 * Fills the team-account drawer header. The user and team names go straight into their text views,
 * and the avatar calls pass through to the shared header's helpers, which show either a URI or a
 * placeholder with a letter.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.server.auditor.ssh.client.R

/** The drawer header of a team account: avatar, name and team. */
class TeamMenuHeader(context: Context) : MenuHeader(context, R.layout.nav_header_team) {
    fun setUsername(username: String) {
        findViewById<TextView>(R.id.username).text = username
    }

    fun setTeamName(teamName: String) {
        findViewById<TextView>(R.id.team_name).text = teamName
    }

    fun setAvatarUri(uri: Uri) = showAvatarUri(uri)

    fun setAvatarPlaceholder(index: Int, letter: String) = showAvatarPlaceholder(index, letter)
}
