package com.server.auditor.ssh.client.models

/** No account is signed in on this device. */
class AnonymousAccount : UserAccount()

/** The account interactor's name of an anonymous account. */
typealias NoUserAccount = AnonymousAccount

/** An account on the free plan. */
open class FreeAccount : UserAccount()

/** An account on the paid personal plan. */
class ProAccount : UserAccount()

/** An account whose paid plan has ended. */
class ExpiredAccount : UserAccount()

/** An account of a paid team. */
open class TeamAccount : UserAccount()

/** An account of a business team. */
class BusinessAccount : UserAccount()

/** An account of an enterprise team. */
class EnterpriseAccount : UserAccount()

/** A member of a team on a team trial; its time left and share of the trial used. */
class TeamTrialAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressPercent: Int,
    val teamId: String,
    val teamMembers: String
) : UserAccount() {
    override fun isTrial(): Boolean = true
}

/** A member of a team that someone else owns. */
class TeamMemberAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressPercent: Int,
    val teamId: String,
    val teamMembers: String
) : UserAccount()

/** The owner of a team. */
class TeamOwnerAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressPercent: Int,
    val teamId: String
) : UserAccount()
