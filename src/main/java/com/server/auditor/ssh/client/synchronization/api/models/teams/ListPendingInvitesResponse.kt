package com.server.auditor.ssh.client.synchronization.api.models.teams

/** A page of the team's pending invitations; no caller reads its fields yet. */
class ListPendingInvitesResponse
