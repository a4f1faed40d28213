package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/** A page of the team's pending invitations. */
class ListPendingInvitesResponse(@SerializedName("results") val results: List<TeamMembersAndInvitesResponse.Member> = emptyList())
