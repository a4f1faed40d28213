package com.server.auditor.ssh.client.contracts.auth

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import java.io.Serializable

/** The result of the second-factor step: the sign-in answer got with the code. */
data class Login2faAuthResponseModel(
    val authResponseModel: AuthResponseModel,
    val isLoggedInToTeamWithPersonalData: Boolean,
) : Serializable
