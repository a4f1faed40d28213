package com.server.auditor.ssh.client.models

/** No account is signed in on this device. */
class AnonymousAccount : UserAccount()

/** An account on the free plan. */
class FreeAccount : UserAccount()

/** An account on the paid personal plan. */
class ProAccount : UserAccount()

/** An account whose paid plan has ended. */
class ExpiredAccount : UserAccount() {
    override val isActive: Boolean get() = false
}

/** An account of a paid team. */
class TeamAccount : UserAccount()

/** An account of a business team. */
class BusinessAccount : UserAccount()

/** An account of an enterprise team. */
class EnterpriseAccount : UserAccount()

/** A member of a team on a team trial; its time left and share of the trial used. */
class TeamTrialAccount(
    override val isActive: Boolean,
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
    override val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressPercent: Int,
    val teamId: String,
    val teamMembers: String
) : UserAccount()

/** The owner of a team. */
class TeamOwnerAccount(
    override val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progressPercent: Int,
    val teamId: String
) : UserAccount()

/** The signed-in user's kind is not known (yet). */
class UnknownAccount : UserAccount()

/** No account data is stored on this device. */
class NoUserAccount : UserAccount()

/** An account paid for a period, with the time left in it. */
abstract class PaidAccount : UserAccount(), ExpiringAccount

/** An account paid through a store subscription, with the time left in it. */
abstract class SubscriptionAccount : UserAccount(), ExpiringSubscriptionAccount

/** An account whose subscription was cancelled. */
class CanceledAccount : UserAccount()

/** An account that was deactivated. */
class DeactivatedAccount : UserAccount()

/** An account whose plan is suspended. */
class SuspendedAccount : UserAccount() {
    override val isActive: Boolean get() = false
}

/** A personal trial; the trial period is the time left. */
class TrialAccount(
    override val isActive: Boolean,
    override val daysLeft: Long,
    override val hoursLeft: Long,
    override val minutesLeft: Long,
    val progressPercent: Int,
    val teamId: String = ""
) : UserAccount(), ExpiringAccount {
    val trialPeriod: ExpiringAccount get() = this

    override fun isTrial(): Boolean = true
}

/** A team trial held together with a bought personal plan. */
class PremiumTeamTrialAccount(
    override val isActive: Boolean,
    val personalAccount: PersonalAccount,
    val teamTrialAccount: TeamTrialAccount
) : UserAccount()

/** An account given through a student programme. */
abstract class StudentAccount : UserAccount()

/** A GitHub student pack account. */
class GitHubStudentAccount(override val isActive: Boolean, val teamId: String) : StudentAccount()

/** A GitHub teacher account. */
class GitHubTeacherAccount(override val isActive: Boolean, val teamId: String) : UserAccount()
