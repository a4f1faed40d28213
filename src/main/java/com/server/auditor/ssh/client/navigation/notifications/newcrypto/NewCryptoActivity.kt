/*
 * A two-mode password form that starts the interactor's migration to the new crypto and reacts to
 * its callbacks. The screen begins in enter-password mode, and the forgot button switches it, one
 * way only, into new-password mode with a repeat field and a different prompt. startMigration
 * checks the input and launches the matching interactor call on the lifecycle scope. The error
 * callbacks are named per path, and each handler shows its message only when its mode is the one
 * on screen. Both success and already-migrated record NEW_CRYPTO_ENABLED, but only success closes
 * the activity with RESULT_OK.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import account.interactor.NewCryptoMigrationInteractor
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import api.CryptoRegenerateApiRepository
import api.DevicePasswordRecoveryApiRepository
import api.SecurityTokenApiRepository
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import crypto.CryptoUtils
import crypto.EncryptionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.ErrorLogger
import repository.ChangePasswordModelProvider
import repository.ChangeUpdatedAtRepo
import repository.CurrentApiKeyRepo
import repository.InAppNotificationsCacheRepository
import repository.InvalidateSyncDBRepo
import repository.MigrateToNewCryptoWithPasswordRepo
import repository.SrpSaltApiRepo
import repository.SrpSessionRepo
import repository.TeamInfoRepo
import repository.TimerRepo
import sync.ClearRemoteHistoryRepo
import sync.InitiateHistorySyncRepo
import sync.SyncServiceWatchRepository
import sync.repo.SrpSaltRepo

/**
 * Moves the account to the new crypto: with its password, or, when the user forgot it, with a new
 * password that this signed-in device sets. Finishes with RESULT_OK once migrated.
 */
class NewCryptoActivity : TransparentStatusBarActivity(), NewCryptoMigrationInteractor.MigrationCallback {
    /**
     * These views are set in onCreate and used by the click handlers and callbacks that come after
     * it.
     */
    private lateinit var password: EditText
    private lateinit var repeatLayout: TextInputLayout
    private lateinit var message: TextView
    private lateinit var migrateButton: Button
    /**
     * Set to true only by the forgot button; nothing here sets it back to false.
     */
    private var newPasswordMode = false

    /**
     * Built on first use in startMigration. Each repository is wired to the shared app storage,
     * the service locator or Dispatchers.IO, and the activity itself is passed as the migration
     * callback.
     */
    private val interactor by lazy {
        val locator = ServiceLocator.INSTANCE
        val storage = AppStorage.getInstance()
        val apiKeyProvider = locator.apiKeyProvider
        NewCryptoMigrationInteractor(
            this, SrpSessionRepo(storage), SrpSaltApiRepo(SrpSaltRepo(apiKeyProvider, Dispatchers.IO, locator.jsonConverter)),
            CurrentApiKeyRepo(storage), ChangePasswordModelProvider(App.getInstance()), ChangeUpdatedAtRepo(locator.syncFetchPlan),
            SecurityTokenApiRepository(apiKeyProvider, Dispatchers.IO), CryptoRegenerateApiRepository(apiKeyProvider, Dispatchers.IO),
            DevicePasswordRecoveryApiRepository(apiKeyProvider, Dispatchers.IO, locator.jsonConverter),
            MigrateToNewCryptoWithPasswordRepo(apiKeyProvider, Dispatchers.IO), InvalidateSyncDBRepo(locator.syncFetchPlan),
            SyncServiceWatchRepository(locator.syncCoordinator, Dispatchers.IO),
            ClearRemoteHistoryRepo(App.getInstance().syncServiceHelper), InitiateHistorySyncRepo(App.getInstance().syncServiceHelper),
            TimerRepo(), InAppNotificationsCacheRepository(storage.insensitiveKeyValueRepository, locator.jsonConverter),
            EncryptionHelper(EncryptionHelper.DeviceKeys(storage.keyValueStorage)), ErrorLogger, TeamInfoRepo(storage)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_crypto)
        password = findViewById(R.id.new_crypto_password)
        repeatLayout = findViewById(R.id.new_crypto_repeat_layout)
        message = findViewById(R.id.new_crypto_message)
        migrateButton = findViewById(R.id.new_crypto_migrate_button)
        val forgotButton = findViewById<View>(R.id.new_crypto_forgot_button)
        forgotButton.setOnClickListener {
            newPasswordMode = true
            forgotButton.isVisible = false
            repeatLayout.isVisible = true
            findViewById<TextView>(R.id.new_crypto_prompt).setText(R.string.new_crypto_new_password_prompt)
            // Switching modes hides any message left over from the password mode.
            message.isVisible = false
        }
        migrateButton.setOnClickListener { startMigration() }
    }

    private fun startMigration() {
        val text = password.text.toString()
        // An empty password shows an error and starts nothing; showMessage also re-enables the
        // button.
        if (text.isEmpty()) return showMessage(getString(R.string.error_empty_password))
        // Only in new-password mode must the repeat field match, and it must match exactly: "abc"
        // and "abc " are treated as a mismatch.
        if (newPasswordMode && text != findViewById<EditText>(R.id.new_crypto_repeat).text.toString()) {
            return showMessage(getString(R.string.change_password_mismatch))
        }
        // The password as hex digits: the interactor hashes what they stand for.
        val passwordHash = CryptoUtils.toHex(text).toByteArray()
        // Inside launch, this is the coroutine's scope, not the activity, so the interactor is
        // handed that scope. The lifecycle scope cancels it when the activity is destroyed.
        lifecycleScope.launch {
            // New-password mode also passes the plain text, while enter-password mode passes only
            // the hex form.
            if (newPasswordMode) interactor.startNewPasswordMigration(text, passwordHash, this)
            else interactor.startEnterPasswordMigration(passwordHash, this)
        }
    }

    private fun showMessage(text: String) {
        message.text = text
        message.isVisible = true
        // The button is re-enabled so that the user can try again after any message.
        migrateButton.isEnabled = true
    }

    private fun inProgress() {
        message.isVisible = false
        // Hides the old message and blocks further taps while a migration runs.
        migrateButton.isEnabled = false
    }

    /** Errors are told to both paths; the one on screen shows them. */
    private fun forEnterPassword(text: String) { if (!newPasswordMode) showMessage(text) }

    private fun forNewPassword(text: String) { if (newPasswordMode) showMessage(text) }

    override fun onMigratingEnterPassword() = inProgress()

    override fun onMigratingNewPassword() = inProgress()

    override fun onMigratedSuccessfully() {
        // apply writes the flag in the background; it is queued before the activity finishes.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(NEW_CRYPTO_ENABLED, true).apply()
        setResult(RESULT_OK)
        finish()
    }

    override fun onAlreadyMigrated() {
        AppStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(NEW_CRYPTO_ENABLED, true).apply()
        // The activity stays open here, showing the message with the button re-enabled.
        showMessage(getString(R.string.new_crypto_already_migrated))
    }

    override fun onMigrationNewPasswordNetworkError() = forNewPassword(getString(R.string.new_crypto_network_error))

    override fun onMigrationNewPasswordDetailedError(message: String) = forNewPassword(message)

    override fun onMigrationNewPasswordUnexpectedError() = forNewPassword(getString(R.string.new_crypto_unexpected_error))

    override fun onMigrationEnterPasswordNetworkError() = forEnterPassword(getString(R.string.new_crypto_network_error))

    override fun onMigrationEnterPasswordUnexpectedError() = forEnterPassword(getString(R.string.new_crypto_unexpected_error))

    override fun onMigrationNewPasswordThrottlingError(message: String) {
        // Throttling is shown only for the mode on screen.
        if (newPasswordMode) showThrottling(message)
    }

    override fun onMigrationEnterPasswordThrottlingError(message: String) {
        if (!newPasswordMode) showThrottling(message)
    }

    /** No new try until the wait is over. */
    private fun showThrottling(text: String) {
        showMessage(text)
        // This must come after showMessage, which re-enables the button.
        migrateButton.isEnabled = false
    }

    override fun onMigrationNewPasswordThrottlingFinished() = onThrottlingFinished()

    override fun onMigrationEnterPasswordThrottlingFinished() = onThrottlingFinished()

    /**
     * Both throttling-finished callbacks end up here whatever the mode, clearing the message and
     * re-enabling the button.
     */
    private fun onThrottlingFinished() {
        message.isVisible = false
        migrateButton.isEnabled = true
    }

    /**
     * The interactor's text for an invalid password is shown as it is, and only in enter-password
     * mode.
     */
    override fun onMigrationEnterPasswordInvalid(errorMessage: String) = forEnterPassword(errorMessage)

    /**
     * The code-expired and code-invalid errors are shown only in new-password mode.
     */
    override fun onMigrationNewPasswordFailedCodeExpired() = forNewPassword(getString(R.string.new_crypto_code_expired))

    override fun onMigrationNewPasswordFailedCodeInvalid() = forNewPassword(getString(R.string.new_crypto_code_invalid))

    companion object {
        /** Set once the account uses the new crypto (plain key-value store). */
        const val NEW_CRYPTO_ENABLED = "new_crypto_enabled"
    }
}
