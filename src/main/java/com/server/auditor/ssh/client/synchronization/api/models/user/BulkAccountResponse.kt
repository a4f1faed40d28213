package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** The signed-in user's profile as the backend keeps it; no account when the backend sent none. */
data class BulkAccountResponse(
    @SerializedName("account") val account: AccountResponse?,
) : java.io.Serializable
