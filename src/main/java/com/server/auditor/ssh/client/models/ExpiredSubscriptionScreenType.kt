package com.server.auditor.ssh.client.models

/** Which end-of-subscription screen an account whose plan or trial has ended is to see. */
sealed class ExpiredSubscriptionScreenType {
    object ExpiredProTrial : ExpiredSubscriptionScreenType()
    object ExpiredProPaid : ExpiredSubscriptionScreenType()
    object ExpiredGitHubStudent : ExpiredSubscriptionScreenType()
    object ExpiredGitHubTeacher : ExpiredSubscriptionScreenType()
    object ExpiredTeamMember : ExpiredSubscriptionScreenType()
    object ExpiredTeamOwner : ExpiredSubscriptionScreenType()
    /** The owner of a team whose team trial has ended. */
    class ExpiredTrialTeamOwner : ExpiredSubscriptionScreenType()
    /** The owner of an ended team trial who also holds a bought personal plan. */
    class ExpiredProPaidAndTrialTeamOwner(val hasMembers: Boolean) : ExpiredSubscriptionScreenType()
    /** Nothing has ended, or the kind is not known. */
    object UndefinedType : ExpiredSubscriptionScreenType()
}
