package com.server.auditor.ssh.client.navigation

import com.google.gson.annotations.SerializedName

/**
 * A message the backend has for this account, routed by its action URL. A confirm-access message
 * ("termius-message://kex") names the team member who waits for access.
 */
data class InAppMessage(
    @SerializedName("id") val id: Int,
    @SerializedName("action_url") val actionUrl: String,
    @SerializedName("team_member_user_id") val teamMemberUserId: Int = 0,
    @SerializedName("team_member_username") val teamMemberUsername: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
)
