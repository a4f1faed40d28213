package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** The team's members, their devices and the public key each device published for the team's multi-key. */
data class TeamPublicKeysByDevices(
    @SerializedName("users") val users: List<TeamPublicKeyUser>,
    @SerializedName("devices") val devices: List<TeamPublicKeyDevice>,
    @SerializedName("public_keys") val publicKey: List<TeamPublicKey>,
)

data class TeamPublicKeyUser(
    @SerializedName("id") val id: Long,
    @SerializedName("email") val email: String,
)

data class TeamPublicKeyDevice(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("name") val name: String,
)

/** A device's key; no public key while the device has not published one yet. */
data class TeamPublicKey(
    @SerializedName("device_id") val deviceId: Long,
    @SerializedName("public_key") val publicKey: String?,
    @SerializedName("generated_at") val generatedAt: String?,
)
