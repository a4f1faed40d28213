package com.server.auditor.ssh.client.synchronization.api.models.srp

import com.google.gson.annotations.SerializedName

/** Error body of a refused salt request. */
data class SrpSaltBadRequestError(
    @SerializedName("detail") val detail: String,
)
