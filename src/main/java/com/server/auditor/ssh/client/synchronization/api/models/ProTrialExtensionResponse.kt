package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.SerializedName

/** The new end of the extended pro trial (ISO 8601). */
data class ProTrialExtensionResponse(
    @SerializedName("valid_until") val validUntil: String,
)
