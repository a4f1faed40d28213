package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import java.io.Serializable

/** The backend's answer to a sign-in: this device's key and the account's profile. */
data class AuthResponseModel(
    @SerializedName("api_key") val apiKey: ApiKey?,
    @SerializedName("bulk_account") val bulkAccountResponse: BulkAccountResponse,
) : Serializable
