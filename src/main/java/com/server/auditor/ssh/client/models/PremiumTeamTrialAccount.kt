package com.server.auditor.ssh.client.models

/** A team on a team trial whose member also holds a personal paid plan. */
class PremiumTeamTrialAccount(
    val isActive: Boolean,
    val personalAccount: PersonalAccount,
    val teamTrialAccount: TeamTrialAccount
) : TeamAccount()
