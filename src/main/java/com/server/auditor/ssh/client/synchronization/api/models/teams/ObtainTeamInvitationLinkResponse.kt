package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/** The team's invitation link that colleagues open to join. */
data class ObtainTeamInvitationLinkResponse(
    @SerializedName("invitation_link_url") val invitationLinkUrl: String,
)
