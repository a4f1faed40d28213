package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** Starts a team trial: the team's name and the colleagues to invite. */
data class CreateIxteLixRequest(
    @SerializedName("name") val name: String,
    @SerializedName("invites") val invites: List<TeamMemberInvite>,
)
