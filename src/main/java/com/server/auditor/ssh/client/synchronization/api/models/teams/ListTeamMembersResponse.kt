package com.server.auditor.ssh.client.synchronization.api.models.teams

import com.google.gson.annotations.SerializedName

/** A page of the team's members. */
class ListTeamMembersResponse(@SerializedName("results") val results: List<TeamMembersAndInvitesResponse.Member> = emptyList())
