package com.server.auditor.ssh.client.models

/** The state of the signed-in user's subscription. */
sealed class SubscriptionStatus

/** The user has no paid plan and no trial. */
class NoSubscriptionStatus : SubscriptionStatus()

/** A paid plan or trial that runs for [remainingTime] more milliseconds (negative once past). */
class ActiveSubscriptionStatus(private val remainingTime: Long) : SubscriptionStatus() {
    fun getRemainingTime(): Long = remainingTime
}

/** A paid plan or trial that has ended. */
class ExpiredSubscriptionStatus : SubscriptionStatus()
