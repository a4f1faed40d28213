package com.server.auditor.ssh.client.models.teams

import model.TeamMember

/** A row of the team's members and invitations: a member has access, an invited colleague is pending. */
data class TeamMemberItem(val email: String, val isAccessGranted: Boolean, val isPendingInvite: Boolean) {
    constructor(member: TeamMember) : this(member.email, member.status == "member", member.status == "invited")
}

/** The team's members and invitations, handed between screens. */
class TeamMemberItemList(items: List<TeamMemberItem> = emptyList()) : ArrayList<TeamMemberItem>(items), java.io.Serializable
