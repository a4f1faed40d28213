package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import com.google.gson.annotations.SerializedName

/** Body of the backend's 490 answer: this app version is below the lowest one it still serves. */
class MinimalVersionErrorModel(
    @SerializedName("error") val error: List<String>,
) {
    /** The messages as shown to the user. */
    override fun toString(): String = error.joinToString("\n")
}
