package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** Answer to a team-trial creation: the team the user now belongs to. */
data class CreateATeamResponse(
    @SerializedName("team") val team: Team?,
) {
    data class Team(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("owner") val owner: String,
        @SerializedName("is_owner") val isOwner: Boolean,
    ) : java.io.Serializable
}
