package com.server.auditor.ssh.client.models

import com.server.auditor.ssh.client.navigation.PlanPurchaseRequest
import java.io.Serializable

/** What the owner of an ended team trial chose: the plan the account goes on with once the team is deactivated. */
sealed class EndOfTeamTrialTargetAction : Serializable {
    object DowngradeToStarterPlan : EndOfTeamTrialTargetAction()
    object DowngradeToProPlan : EndOfTeamTrialTargetAction()
    data class BuyProMonthlyPlan(val purchaseRequest: PlanPurchaseRequest) : EndOfTeamTrialTargetAction()
    data class BuyProYearlyPlan(val purchaseRequest: PlanPurchaseRequest) : EndOfTeamTrialTargetAction()
}
