package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** Whether the team requires two-factor authentication of its members. */
data class TwoFactorAuthStateUpdateRequestBody(
    @SerializedName("require_2fa") val requireTwoFactorAuth: Boolean,
)
