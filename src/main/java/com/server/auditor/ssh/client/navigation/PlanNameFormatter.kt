package com.server.auditor.ssh.client.navigation

/** A plan card's title: the plan's name, then its details when it has any. */
class PlanNameFormatter {
    companion object {
        fun format(planName: String, planDetails: String?): String =
            if (planDetails.isNullOrBlank()) planName else "$planName $planDetails"
    }
}
