package com.server.auditor.ssh.client.models

/**
 * A personal paid account: active with the time left and the share of the billing period used,
 * or no longer active (-1 days left).
 */
open class PersonalAccount(
    private val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressPercent: Int,
    /** The team the user belongs to; empty for a user without a team. */
    val teamId: String = ""
) : UserAccount() {
    fun isActive(): Boolean = isActive
}
