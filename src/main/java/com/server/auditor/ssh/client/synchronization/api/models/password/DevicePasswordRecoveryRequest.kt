package com.server.auditor.ssh.client.synchronization.api.models.password

import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest

/** A signed-in device sets a new password: the new salts, the re-encrypted personal key and the records under it. */
class DevicePasswordRecoveryRequest(
    val newPassword: String,
    val oldPasswordHash: ByteArray,
    val encryptedPersonalKeySet: EncryptedPersonalKeySetRequest,
    val keySetItems: List<Any>,
    val salt: String,
    val hmacSalt: String
)
