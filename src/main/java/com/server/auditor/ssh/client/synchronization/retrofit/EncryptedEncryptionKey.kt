package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.annotations.SerializedName

/** The team key encrypted for this member, and the owner's key it was encrypted with. */
data class EncryptedEncryptionKey(
    @SerializedName("encrypted_key") val encryptedKey: String,
    @SerializedName("encrypted_with") val encryptedWith: EncryptedWith,
) {
    data class EncryptedWith(
        @SerializedName("public_key") val publicKey: String,
    )
}
