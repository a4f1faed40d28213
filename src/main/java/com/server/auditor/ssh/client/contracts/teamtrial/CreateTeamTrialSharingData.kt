package com.server.auditor.ssh.client.contracts.teamtrial

import java.io.Serializable

/**
 * What the team-trial flow works on, handed from screen to screen: the account, the team to
 * create, the group to share and the step in flight ([currentRequest]: -1 before the first step;
 * 1 registration, 2 login, 3 team creation, 4 group sharing), so that a retry resumes that step.
 */
class CreateTeamTrialSharingData(
    val accountEmail: String,
    val encodedAccountPass: String,
    val reCaptchaToken: String,
    val teamName: String,
    val sharingGroupName: String,
    var sharingGroupId: Long,
    val sharingType: String,
    val isExistingGroupForHost: Boolean,
    var currentRequest: Int = -1
) : Serializable
