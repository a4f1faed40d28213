package com.server.auditor.ssh.client.models

/**
 * A personal paid account: active with the time left and the share of the billing period used,
 * or no longer active (-1 days left).
 */
class PersonalAccount(
    override val isActive: Boolean,
    override val daysLeft: Long,
    override val hoursLeft: Long,
    override val minutesLeft: Long,
    val progressPercent: Int,
    /** The team the user belongs to; empty for a user without a team. */
    val teamId: String = ""
) : PaidAccount()
