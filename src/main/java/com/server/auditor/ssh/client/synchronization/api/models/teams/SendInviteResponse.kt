package com.server.auditor.ssh.client.synchronization.api.models.teams

/** The invitation the backend made; no caller reads its fields yet. */
class SendInviteResponse
