package com.server.auditor.ssh.client.synchronization.api.models.teams

/** A page of the team's members; no caller reads its fields yet. */
class ListTeamMembersResponse
