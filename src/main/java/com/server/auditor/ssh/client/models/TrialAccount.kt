package com.server.auditor.ssh.client.models

/** A personal account on a pro trial. */
class TrialAccount(
    isActive: Boolean,
    daysLeft: Long,
    hoursLeft: Long,
    minutesLeft: Long,
    progressPercent: Int,
    teamId: String = ""
) : PersonalAccount(isActive, daysLeft, hoursLeft, minutesLeft, progressPercent, teamId) {
    override fun isTrial(): Boolean = true
}
