package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/** The backend's answer when the account asks for its second-factor code. */
class AuthyTokenErrorModel(
    @SerializedName("otp_token") val otpToken: List<String>?,
)
