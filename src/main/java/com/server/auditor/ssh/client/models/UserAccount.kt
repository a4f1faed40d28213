package com.server.auditor.ssh.client.models

/** The signed-in user's kind of account. */
abstract class UserAccount {
    /** Whether the account's plan is a trial. */
    open fun isTrial(): Boolean = false

    /** Whether the plan still runs; an ended plan keeps its kind but is no longer active. */
    open val isActive: Boolean get() = true
}

/** An account whose plan ends after the time left that it reports. */
interface ExpiringAccount {
    val daysLeft: Long
    val hoursLeft: Long
    val minutesLeft: Long
}

/** An account whose store subscription ends after the time left that it reports. */
interface ExpiringSubscriptionAccount : ExpiringAccount
