package com.server.auditor.ssh.client.keymanager

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import keys.KeysType
import logging.ErrorLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Generates a key pair of the chosen type and size, its private key encrypted with
 * [keyPassphrase] (when one is given) over [rounds] KDF rounds, and stores it under [label] for the
 * next sync. The passphrase is stored with the key only when [savePassphrase] is set.
 */
class KeyGenerator(
    private val label: String,
    private val keyPassphrase: String?,
    private val keySize: Int,
    private val keyType: KeysType,
    private val rounds: Int,
    private val savePassphrase: Boolean,
) {
    /** Blocks while the key is made; false when generation or saving failed. */
    fun generate(): Boolean = try {
        val options = KeygenOptions().apply {
            // The enum lists the types in the order of the key codes: RSA 0, DSA 1, ECDSA 2, Ed25519 3.
            setKeyType(this@KeyGenerator.keyType.ordinal)
            setBits(keySize)
            if (this@KeyGenerator.keyType == KeysType.ECDSA) setCurve("nistp$keySize")
            setPassphrase(keyPassphrase)
            setRounds(rounds)
            setComment(label)
            setIncludePublicKey(true)
        }
        val key = Keygen.generateSshKey(options)
        val passphrase = if (savePassphrase) keyPassphrase.orEmpty() else ""
        val model = SshKeyDBModel(label, passphrase, key.privateKey, key.publicKey)
        model.keyType = keyType.name
        model.dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
        App.getInstance().sshKeyApiAdapter.postItem(model)
        true
    } catch (e: Exception) {
        ErrorLogger.report(e)
        false
    }
}
