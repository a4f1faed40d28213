/*
 * Shows and edits the account's sync settings by wiring the layout to a SyncSettingsPresenter,
 * which gets this activity as its view. onCreate builds the presenter from app-wide adapters and
 * storage, and hooks up the sync-keys switch and the passcode row. It also observes the syncing
 * LiveData, so each change refreshes progress, the last sync time and the status text. onStart
 * asks the presenter to refresh every section, so coming back from the pin screen redraws them.
 * The presenter then calls back into the show and set methods, each of which writes one view.
 */
package com.server.auditor.ssh.client.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.account.AccountStartScreen
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import dialogs.MaterialDialogBuilder
import account.repository.AccountMessages
import kotlinx.coroutines.launch
import repositories.BiometricKeysRepository
import settings.presenter.SyncSettingsPresenter
import sso.IsSsoConnectedRepository
import storage.AvatarsCacheRepository

/** The account's sync settings: who is signed in, sync state, and what is synced. */
class SyncSettingsActivity : SshBaseFragmentActivity(), SyncSettingsPresenter.SyncSettingsView {

    private lateinit var presenter: SyncSettingsPresenter
    private lateinit var useSyncKeys: SwitchMaterial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateToolbarContent(R.layout.sync_settings_activity)
        title = getString(R.string.sync_settings_title)
        val app = App.getInstance()
        val storage = TermiusStorage.getInstance()
        // Built before any listener or observer below, since they all call into it; it gets this
        // activity as its view.
        presenter = SyncSettingsPresenter(
            storage,
            storage.insensitiveKeyValueRepository,
            app.syncServiceHelper,
            app.sshConfigDBAdapter,
            app.sshConfigIdentityDBAdapter,
            app.telnetConfigDBAdapter,
            app.telnetConfigIdentityDBAdapter,
            app.proxyDBAdapter,
            AvatarsCacheRepository(),
            IsSsoConnectedRepository(storage.insensitiveKeyValueRepository),
            AccountMessages(this),
            BiometricKeysRepository(app.sshKeyDBAdapter),
            this
        )
        useSyncKeys = findViewById(R.id.use_sync_keys)
        // A switch reports every change of its checked state, so a change made through
        // setUseSyncKeys reaches the presenter here too.
        useSyncKeys.setOnCheckedChangeListener { _, checked -> presenter.setUseSyncKeysAndPasswords(checked) }
        findViewById<View>(R.id.passcode_state).setOnClickListener { setAppLock() }
        // Observed with this activity as lifecycle owner, so values arrive only while it is
        // started. Each value refreshes progress and the last sync time first, then picks the
        // syncing or completed status by the flag.
        storage.isSyncingLiveData().observe(this) { syncing ->
            presenter.handleSyncInProgress()
            presenter.loadLastSyncDateTime()
            if (syncing) presenter.handleSyncingStatus() else presenter.handleSyncCompletion()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.showApiKeyInfo()
        presenter.showUserLabelInfo()
        presenter.updateUseSyncKeys()
        presenter.handleSyncKeysAndPasswords()
        presenter.handleSyncAccountState()
        presenter.handleLocalPasscode()
        presenter.handleBiometricKeys()
        presenter.handleSsoConnection()
        // Passes the switch's current checked state, so the presenter starts from what the screen
        // shows.
        presenter.handleTwoFactorSettings(findViewById<SwitchMaterial>(R.id.two_factor).isChecked)
        // The avatar count lets the presenter pick an index that showKeyCount then looks up in
        // getAvatarIds.
        presenter.showKeyCountInfo(AccountStartScreen.getAvatarIds().size)
        // Runs in the activity's lifecycle scope, so loading stops when the activity is destroyed.
        lifecycleScope.launch { presenter.loadAvatarUri() }
    }

    /** The pin screen sets the app lock of the kind picked; back here, onStart shows it on. */
    private fun setAppLock() {
        // actions and kinds are parallel. The dialog's item index picks both the label shown and
        // the action sent, so index 1 shows sync_settings_passcode_pin6 and starts ACTION_SET_6.
        val actions = arrayOf(PinScreenViewModel.ACTION_SET_4, PinScreenViewModel.ACTION_SET_6, PinScreenViewModel.ACTION_SET_PATTERN)
        val kinds = arrayOf(R.string.sync_settings_passcode_pin4, R.string.sync_settings_passcode_pin6, R.string.sync_settings_passcode_pattern)
        MaterialDialogBuilder(this).setTitle(R.string.sync_settings_passcode_set)
            .setItems(kinds.map { getString(it) }.toTypedArray()) { _, which ->
                startActivity(Intent(this, PinScreenActivity::class.java).setAction(actions[which]))
            }.show()
    }

    /**
     * Shared setter for every text row; the view is looked up by id on each call.
     */
    private fun text(id: Int, value: CharSequence) {
        findViewById<TextView>(id).text = value
    }

    override fun showApiKeyValue(apiKeyValue: String) = text(R.id.username, apiKeyValue)

    override fun showKeyCount(icon: Int, keyCount: String) {
        // icon must be a valid index into getAvatarIds, or the lookup throws.
        findViewById<ImageView>(R.id.avatar).setImageResource(AccountStartScreen.getAvatarIds()[icon])
        text(R.id.avatar_letter, keyCount)
    }

    override fun showUserLabel(value: String) = text(R.id.user_label, value)

    override fun setUseSyncKeys(useSyncKeys: Boolean) {
        this.useSyncKeys.isChecked = useSyncKeys
    }

    override fun setSyncInProgress(syncInProgress: Boolean) {
        findViewById<ProgressBar>(R.id.sync_progress).visibility = if (syncInProgress) View.VISIBLE else View.GONE
    }

    /**
     * An empty string means no sync yet and shows the never-synced text. Any other value is
     * formatted by DateFormatter.
     */
    override fun showLastSyncDateTime(dateTime: String) = text(
        R.id.last_sync,
        if (dateTime.isEmpty()) getString(R.string.sync_settings_never_synced) else getString(R.string.sync_settings_last_sync, formatting.DateFormatter.formatDate(dateTime))
    )

    override fun showSyncingState() = text(R.id.sync_status, getString(R.string.sync_settings_syncing))

    override fun showSyncCompleted() = text(R.id.sync_status, getString(R.string.sync_settings_synced))

    override fun showKeysPrompt() = text(R.id.keys_prompt, getString(R.string.sync_settings_keys_prompt))

    /**
     * Clears the prompt text; the view itself stays visible.
     */
    override fun hideKeysPrompt() = text(R.id.keys_prompt, "")

    override fun showPasscodePrompt() = text(R.id.passcode_state, getString(R.string.sync_settings_passcode_on))

    override fun showPasscodeDisabled() = text(R.id.passcode_state, getString(R.string.sync_settings_passcode_off))

    override fun showSyncAccountPrompt() = text(R.id.account_prompt, getString(R.string.sync_settings_account_prompt))

    override fun showSsoLoginPrompt() = text(R.id.account_prompt, getString(R.string.sync_settings_sign_in_prompt))

    override fun showBiometricPrompt() = text(R.id.biometric_state, getString(R.string.sync_settings_biometric_off))

    override fun showBiometricEnabled() = text(R.id.biometric_state, getString(R.string.sync_settings_biometric_on))

    override fun showSsoPrompt() = text(R.id.security_prompt, getString(R.string.sync_settings_sso_prompt))

    override fun showTwoFactorPrompt() = text(R.id.security_prompt, getString(R.string.sync_settings_two_factor_prompt))

    /**
     * Like setTwoFactorDisabled, this only sets the switch to the value passed; the presenter
     * decides which one to call.
     */
    override fun setTwoFactorEnabled(isChecked: Boolean) {
        findViewById<SwitchMaterial>(R.id.two_factor).isChecked = isChecked
    }

    override fun setTwoFactorDisabled(isChecked: Boolean) {
        findViewById<SwitchMaterial>(R.id.two_factor).isChecked = isChecked
    }

    override fun showInfoMessage(message: String) {
        // Anchored to rootContentView and shown for the long duration.
        Snackbar.make(findViewById(R.id.rootContentView), message, Snackbar.LENGTH_LONG).show()
    }

    override fun showAvatar(uri: Uri?) {
        // A null URI leaves in place the avatar image that showKeyCount set.
        if (uri != null) findViewById<ImageView>(R.id.avatar).setImageURI(uri)
    }
}
