package com.server.auditor.ssh.client.synchronization.api.models.user

/** The backend's answer on a trial; the team-trial flow only hands it on. */
class TrialResponse
