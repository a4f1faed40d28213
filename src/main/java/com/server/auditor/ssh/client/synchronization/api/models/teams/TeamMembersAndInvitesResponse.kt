package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/** A page of the team's members and invited people together. */
data class TeamMembersAndInvitesResponse(
    @SerializedName("results") val results: List<Member>,
) {
    data class Member(
        @SerializedName("email") val email: String,
        @SerializedName("status") val status: String? = null,
    )
}
