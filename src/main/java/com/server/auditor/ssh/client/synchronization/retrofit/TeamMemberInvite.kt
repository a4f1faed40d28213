package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** One colleague to invite into a new team. */
data class TeamMemberInvite(
    @SerializedName("email") val email: String,
)
