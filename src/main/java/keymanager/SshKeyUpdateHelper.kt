/*
 * Saves an SSH key that the user created, edited or imported, together with its optional
 * certificate, and then closes the calling key-manager screen. `continueCreating` is the entry
 * point. It shows a blocking progress dialog and builds an `SshKeyDBModel` on a background
 * dispatcher. It fills in the key type with `detectKeyType` when the model has none, then hands
 * off to `saveKey`, which chooses between creating and updating records from the action string.
 * Each save or delete reports fresh item counts through the `track*` helpers. Afterwards the code
 * broadcasts a refresh, dismisses the dialog, returns the model to the caller and starts a full
 * sync, in that order.
 */
package keymanager

import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity
import keys.KeyType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SshKeyUpdateHelper {

    /**
     * The private key is parsed without a passphrase if it is unencrypted, and with the supplied
     * one if that passphrase opens it. The parsed numeric type is mapped to four key types, and
     * any other code gives NONE. If the key cannot be opened, the type is guessed from
     * case-insensitive text markers instead.
     */
    private fun detectKeyType(privateKey: String, passphrase: String): KeyType {
        return if (!Keygen.checkPrivateKeyEncrypted(privateKey)) {
            // Decrypted
            when (Keygen.resetPrivateKeyPassword(privateKey, null, null).type) {
                0 -> KeyType.RSA
                1 -> KeyType.DSA
                2 -> KeyType.ECDSA
                3 -> KeyType.ED25519
                else -> KeyType.NONE
            }
        } else {
            // Encrypted with password
            if (Keygen.checkPrivateKeyEncryptedWithPassword(privateKey, passphrase)) {
                when (Keygen.resetPrivateKeyPassword(privateKey, passphrase, null).type) {
                    0 -> KeyType.RSA
                    1 -> KeyType.DSA
                    2 -> KeyType.ECDSA
                    3 -> KeyType.ED25519
                    else -> KeyType.NONE
                }
            } else {
                // The markers are tested in order, and the first match wins. For example, a locked
                // key containing "BEGIN EC PRIVATE KEY" yields ECDSA. Any OpenSSH-format text
                // yields ED25519, and text with no recognised marker yields DSA.
                when {
                    privateKey.contains("begin rsa", true)
                            || (privateKey.contains("putty", true) && privateKey.contains("ssh-rsa", true)) -> KeyType.RSA
                    privateKey.contains("begin ec", true)
                            || privateKey.contains("ecdsa", true) -> KeyType.ECDSA
                    privateKey.contains("begin openssh", true)
                            || privateKey.contains("ssh-ed25519", true) -> KeyType.ED25519
                    else -> KeyType.DSA
                }
            }
        }
    }

    /**
     * The action string decides the path: "new", "import" and `Intent.ACTION_VIEW` insert a new
     * key, "edit" updates an existing one, and any other value saves nothing. An empty
     * `certificateMaterial` means the key has no certificate.
     */
    private fun saveKey(
        activityKey: String, intentId: Long,
        model: SshKeyDBModel, dateTimeSet: String, certificateMaterial: String) {

        val certificateApiAdapter = App.getInstance().certificateApiAdapter
        when (activityKey) {
            "new" -> {
                // `postItem` returns the new key's id, and the certificate is linked to that id.
                val keyId = App.getInstance().sshKeyApiAdapter.postItem(model)
                trackKeySaved(activityKey)
                if (certificateMaterial.isNotEmpty()) {
                    certificateApiAdapter.postItem((SshCertificateDBModel(certificateMaterial, keyId, false)))
                    trackCertificateSaved(activityKey)
                }
            }
            "edit" -> {
                val sshKeyApiAdapter = App.getInstance().sshKeyApiAdapter
                val sshCertificateDbAdapter = App.getInstance().sshCertificateDbAdapter
                // The stored row supplies the server id and update time. Copying them makes the
                // later `putItem` update the existing record instead of creating a new one. If no
                // key has this local id, the cast throws.
                val savedKeyModel = App.getInstance().sshKeyDBAdapter.getItemByLocalId(intentId) as SshKeyDBModel
                model.idInDatabase = intentId
                model.idOnServer = savedKeyModel.idOnServer

                model.dateTime = dateTimeSet
                model.updatedAtTime = savedKeyModel.updatedAtTime
                val currentSshCerts = sshCertificateDbAdapter.getCertificatesBySshKeyId(intentId)
                // Only the first stored certificate is looked at. Non-empty material either
                // overwrites it or creates a new one when none exists. Empty material deletes the
                // existing certificate. Overwriting an existing certificate sends no analytics
                // event.
                when (certificateMaterial.isNotEmpty()) {
                    true -> {
                        if(currentSshCerts.isNotEmpty()) {
                            val currentCertificate = currentSshCerts[0]
                            currentCertificate.material = certificateMaterial
                            certificateApiAdapter.putItem(currentCertificate)
                        } else {
                            certificateApiAdapter.postItem(SshCertificateDBModel(certificateMaterial, intentId, false))
                            trackCertificateSaved(activityKey)
                        }
                    }
                    else -> {
                        if (currentSshCerts.isNotEmpty()) {
                            certificateApiAdapter.deleteItem(currentSshCerts[0])
                            trackCertificateDeleted()
                        }
                    }
                }

                // The key itself is written only after its certificate has been updated.
                sshKeyApiAdapter.putItem(model)
            }
            "import", Intent.ACTION_VIEW -> {
                val keyId = App.getInstance().sshKeyApiAdapter.postItem(model)
                trackKeySaved(activityKey)
                if (certificateMaterial.isNotEmpty()) {
                    certificateApiAdapter.postItem((SshCertificateDBModel(certificateMaterial, keyId, false)))
                    trackCertificateSaved(activityKey)
                }
            }
        }
    }

    /**
     * The counts are read after the insert, so they already include the new certificate. Only the
     * source "import" is reported as IMPORTED. "new", "edit" and `ACTION_VIEW` are all reported as
     * PASTED.
     */
    private fun trackCertificateSaved(source: String?) {
        val certificatesCount = App.getInstance().sshCertificateDbAdapter.itemsCountWhichNotDeleted
        val identitiesDBAdapter = App.getInstance().identityDBAdapter
        val sshKeyDBAdapter = App.getInstance().sshKeyDBAdapter
        val identitiesCount = identitiesDBAdapter.visibleItemsCountWhichNotDeleted
        val items = sshKeyDBAdapter.itemListWhichNotDeleted as List<SshKeyDBModel>
        var biometricsKeysCount = 0
        var keysCount = 0
        // Keys are split by whether they have a biometric alias. For example, three keys with one
        // alias give `biometricsKeysCount` 1 and `keysCount` 2.
        for (item in items) {
            if (item.biometricAlias != null) biometricsKeysCount++ else keysCount++
        }
        AnalyticsTracker.getInstance().trackSaved(
            biometricsKeysCount, identitiesCount, keysCount, certificatesCount,
            AnalyticsEvents.Storage.LOCAL,
            if (source == "import") AnalyticsEvents.ImportSource.IMPORTED else AnalyticsEvents.ImportSource.PASTED,
            AnalyticsEvents.ItemType.SSH_CERTIFICATE
        )
    }

    /**
     * This uses the same counting as `trackCertificateSaved`, but the counts are taken after the
     * deletion and reported as a delete event with no source.
     */
    private fun trackCertificateDeleted() {
        val certificatesCount = App.getInstance().sshCertificateDbAdapter.itemsCountWhichNotDeleted
        val identitiesDBAdapter = App.getInstance().identityDBAdapter
        val sshKeyDBAdapter = App.getInstance().sshKeyDBAdapter
        val identitiesCount = identitiesDBAdapter.visibleItemsCountWhichNotDeleted
        val items = sshKeyDBAdapter.itemListWhichNotDeleted as List<SshKeyDBModel>
        var biometricsKeysCount = 0
        var keysCount = 0
        for (item in items) {
            if (item.biometricAlias != null) biometricsKeysCount++ else keysCount++
        }
        AnalyticsTracker.getInstance().trackDeleted(
            biometricsKeysCount, identitiesCount
            , keysCount, AnalyticsEvents.Storage.LOCAL,
            AnalyticsEvents.ItemType.SSH_CERTIFICATE, certificatesCount
        )
    }

    /**
     * This uses the same counts and source rule as `trackCertificateSaved`, but reports the event
     * as an SSH key save.
     */
    private fun trackKeySaved(source: String?) {
        val certificatesCount = App.getInstance().sshCertificateDbAdapter.itemsCountWhichNotDeleted
        val identitiesDBAdapter = App.getInstance().identityDBAdapter
        val sshKeyDBAdapter = App.getInstance().sshKeyDBAdapter
        val identitiesCount = identitiesDBAdapter.visibleItemsCountWhichNotDeleted
        val items = sshKeyDBAdapter.itemListWhichNotDeleted as List<SshKeyDBModel>
        var biometricsKeysCount = 0
        var keysCount = 0
        for (item in items) {
            if (item.biometricAlias != null) biometricsKeysCount++ else keysCount++
        }
        AnalyticsTracker.getInstance().trackSaved(
                biometricsKeysCount, identitiesCount, keysCount,certificatesCount, AnalyticsEvents.Storage.LOCAL,
                if (source == "import") AnalyticsEvents.ImportSource.IMPORTED else AnalyticsEvents.ImportSource.PASTED,
                AnalyticsEvents.ItemType.SSH_KEY
        )
    }

    /**
     * Because this is a member extension, it can only be called where a `SshKeyUpdateHelper`
     * instance is the receiver, such as inside `with(helper) { ... }`. `intentId` matters only for
     * the "edit" action.
     */
    fun SshKeyManagerChangeActivity.continueCreating(
        action: String,
        intentId: Long, title: String, publicKey: String, privateKey: String,
        passphrase: String, isShared: Boolean?, certificate: String
    ) {
        val dialog = ProgressDialog(this)
        dialog.setTitle(resources.getString(R.string.title_progressdialog_key_updating))
        dialog.setMessage(resources.getString(R.string.progressdialog_key_updating))
        // The dialog cannot be dismissed by the user, so the screen stays blocked until the
        // `finally` block runs.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // The Main dispatcher ensures that the code after `withContext` runs on the UI thread,
        // because it touches the activity.
        val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)

        uiScope.launch {
            try {
                // Building the model, parsing the key and writing to the database all run off the
                // main thread.
                withContext(Dispatchers.Default) {

                val model = SshKeyDBModel(title, passphrase, privateKey, publicKey)
                // When `isShared` is null, the model keeps its constructor default.
                if (isShared != null) {
                    model.isShared = isShared
                }

                // The same timestamp string is stored on the model and passed to `saveKey`, which
                // sets it again for edits.
                @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                val dateTimeSet = simpleDateFormat.format(Date())
                model.dateTime = dateTimeSet

                // Detection runs only when the model constructor did not settle a type. It uses
                // the model's stored private key and passphrase rather than the raw arguments.
                if (model.keyType == null || model.keyType == KeyType.NONE.name) {
                    val privateKeyFixed = model.privateKey
                    model.keyType = detectKeyType(privateKeyFixed, model.passphrase).name
                }

                saveKey(action, intentId, model, dateTimeSet, certificate)

                // Listeners for this local action can reload their key lists after the save.
                val localIntent = Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS")
                localBroadcastManager.sendBroadcast(localIntent)

                /** Put extras to intent  */
                val returnResultIntent = intent
                // The saved model is attached to the activity's own intent, and that intent is the
                // one returned through `setResult`.
                returnResultIntent.putExtra("extra_key", model)
                }
            } finally {
                dialog.dismiss()
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
            // The sync starts only after the screen has been told to finish.
            App.getInstance().syncManager.startFullSync()
        }
    }
}
