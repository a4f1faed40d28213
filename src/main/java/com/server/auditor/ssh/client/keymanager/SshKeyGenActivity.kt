/*
 * Runs a screen that collects SSH key settings and generates the key away from the main thread. A
 * nested ViewModel holds key type, size and KDF rounds as LiveData, so they survive recreation.
 * Popup menus write into it and observers redraw the type, size and rounds fields. The generate
 * menu item validates the required field and checks the key adapter for an existing entry, which
 * may need a confirmation dialog. It then launches a main-scope coroutine that runs KeyGenerator
 * on a single-thread dispatcher; on success it records analytics, returns RESULT_OK, finishes and
 * sends a local refresh broadcast.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.widget.SyncWarningBottomSheet
import databinding.ActivitySshKeyGenBinding
import keys.KeysType
import logging.ErrorLogger
import ie.ActivityLockHandler
import utils.PopupMenuHelper
import utils.SimpleTextWatcher
import dialogs.BucketListItem
import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

class SshKeyGenActivity : SshBaseFragmentActivity() {

    companion object

    /**
     * Starts as ED25519 with size 256 and 100 rounds. passphrase is a plain field, not LiveData,
     * and is written only when generation starts.
     */
    class SshKeyGenViewModel : ViewModel() {
        var passphrase: String? = null
        var keyType: MutableLiveData<KeysType> = MutableLiveData()
        var keySize: MutableLiveData<Int> = MutableLiveData()
        var rounds: MutableLiveData<Int> = MutableLiveData()

        init {
            keyType.value = KeysType.ED25519
            keySize.value = 256
            rounds.value = 100
        }
    }

    /**
     * Built on a plain Job, so cancelling it in onDestroy also cancels any running generation
     * coroutine, and its result handling then never runs.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Backed by a single thread, so at most one generate() call runs on it at a time; onDestroy
     * closes it, which shuts that executor down.
     */
    private val dispatcher =
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    private var _binding: ActivitySshKeyGenBinding? = null
    /**
     * Throws if read before onCreate assigns _binding, so every view access must come after
     * inflation.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var progressDialog: ProgressDialog
    private lateinit var popupMenuHelper: PopupMenuHelper
    /**
     * Read by onStart and isKeyGenerationRunning to tell whether a generation coroutine is still
     * active.
     */
    private var keyGenerationJob: Job? = null
    private lateinit var sshKeyGenViewModel: SshKeyGenViewModel

    // ───────────────────────────── lifecycle callbacks ─────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With sync disabled, FLAG_SECURE keeps the window out of screenshots and off non-secure
        // displays.
        if (AppStorage.getInstance().getisSyncDisabled()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        _binding = ActivitySshKeyGenBinding.inflate(LayoutInflater.from(this))
        setToolbarContent(binding.root)
        // Scoped to this activity, so a recreated activity gets the same instance. The observers
        // below then redraw from the retained values. This call must stay before setupListeners,
        // whose watchers read sshKeyGenViewModel.
        sshKeyGenViewModel = ViewModelProvider(this)[SshKeyGenViewModel::class.java]

        setupToolbar()
        setupListeners()
        setupPopupMenuHelper()

        progressDialog = ProgressDialog(this)
        // This toggle's checked state is later passed to KeyGenerator as saveKeyLocally.
        binding.sshKeyAction.isChecked = false

        // LiveData delivers the current value once the activity is started, so both fields are
        // filled on first show without an explicit call.
        sshKeyGenViewModel.keyType.observe(this) {
            updateKeyTypeUi(it)
        }
        sshKeyGenViewModel.keySize.observe(this) { keysSize ->
            binding.txtKeySizeSpinner.text = keysSize.toString()
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with onStop: the dialog is dismissed when the activity stops and shown again on
        // return if generation is still running.
        if (keyGenerationJob != null && keyGenerationJob?.isActive == true) {
            progressDialog.show()
        }
    }

    override fun onStop() {
        super.onStop()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is cancelled before the dispatcher is closed, so no new work is dispatched to
        // the closed executor by this coroutine.
        scope.cancel()
        dispatcher.close()
    }

    // ───────────────────────────── menu handlers ─────────────────────────────

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return false
        // The unsynced menu is inflated first when pending changes exist. That leaves the last
        // item of generate_key_menu at index size-1, which is the item whose icon alpha then
        // follows txtPassphrase.
        if (AppStorage.getInstance().isUnsyncedChangesExist) {
            menuInflater.inflate(R.menu.unsynced_menu, menu)
        }
        menuInflater.inflate(R.menu.generate_key_menu, menu)
        val item = menu.getItem(menu.size() - 1)
        setupPassphraseWatcher(item)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.generate -> {
                if (validatePassphrase()) {
                    val sshKeyAdapter: SshKeyDBAdapter =
                        App.getInstance().getSshKeyDBAdapter()!!
                    // The lookup uses the text of txtPassphrase, which validatePassphrase has just
                    // checked is non-empty. A match shows a dialog whose listener re-enters
                    // onGenerateClicked; no match generates at once.
                    if (sshKeyAdapter.isSshKeyExists(binding.txtPassphrase.text.toString()))
                        BucketListItem.showKeyExistsDialog(this, createGenerateConfirmListener())
                    else
                        onGenerateClicked()
                }
                true
            }

            R.id.unsynced_data -> {
                // The literal "key" is substituted into the unsynced title format string.
                val warningMessage = String.format(
                    getString(R.string.unsynced_title),
                    "key"
                )
                SyncWarningBottomSheet(warningMessage, item).show(
                    supportFragmentManager,
                    "UnsyncedBottomSheetDialogTag"
                )
                // After the sheet is shown, the icon switches to the attention drawable at the
                // half-alpha value.
                item.setIcon(R.drawable.ic_unsynced_attention)
                item.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_50)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    // ───────────────────────────── key-generation logic ─────────────────────────────

    private fun onGenerateClicked() {
        // Blocks a second launch while the previous job is active; the user gets a toast instead.
        if (isKeyGenerationRunning()) {
            Toast.makeText(
                this@SshKeyGenActivity,
                getString(R.string.toast_alreay_generate),
                Toast.LENGTH_LONG
            ).show()
        } else {
            startKeyGeneration()
        }
    }

    private fun startKeyGeneration() {
        // The key password comes from sshKeyPwd. The fallbacks below (4096, RSA, 100) apply only
        // when a LiveData value is null, and init gives all three a value.
        sshKeyGenViewModel.passphrase = binding.sshKeyPwd.text.toString()
        keyGenerationJob = startKeyGenerationJob(
            binding.txtPassphrase.text.toString(),
            sshKeyGenViewModel.passphrase,
            sshKeyGenViewModel.keySize.value ?: 4096,
            sshKeyGenViewModel.keyType.value ?: KeysType.RSA,
            sshKeyGenViewModel.rounds.value ?: 100,
            binding.sshKeyAction.isChecked
        )
    }

    private fun startKeyGenerationJob(
        passphrase: String,
        keyPassphrase: String?,
        keySize: Int,
        keyType: KeysType,
        rounds: Int,
        saveKeyLocally: Boolean
    ): Job = scope.launch {
        // The dialog is shown on the main thread before withContext suspends this coroutine. The
        // UI stays responsive while generate() runs on the worker thread.
        showProgressDialog()
        val keyGenerationResult = withContext(dispatcher) {
            val keyGenerator = KeyGenerator(
                passphrase,
                keyPassphrase,
                keySize,
                keyType,
                rounds,
                saveKeyLocally
            )
            keyGenerator.generate()
        }
        // generate() returns a Boolean; true takes the success path.
        if (keyGenerationResult) {
            // The result is applied while the activity is not destroyed, even if onStop dismissed
            // the progress dialog.
            if (!isDestroyed) {
                trackKeyStatistics()
                // The dialog is closed, the result is set and the activity finishes. Then a local
                // broadcast tells other listeners in the process to reload SSH keys.
                progressDialog.cancel()
                setResult(RESULT_OK)
                finish()
                val intent = Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS")
                LocalBroadcastManager.getInstance(this@SshKeyGenActivity)
                    .sendBroadcast(intent)
            }
        } else {
            // On failure the result and finish are gated on the dialog, but the failure
            // toast below is shown either way.
            if (isProgressDialogShowing) {
                // If onStop already dismissed the dialog, the activity stays open with the form
                // intact so the user can try again.
                progressDialog.cancel()
                setResult(RESULT_CANCELED)
                finish()
            }
            Toast.makeText(
                this@SshKeyGenActivity,
                R.string.key_generation_has_been_failed,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // ───────────────────────────── analysis & statistics ─────────────────────────────

    private fun trackKeyStatistics() {
        // Gathers the totals passed to trackKeyCreated. Keys are split by biometricAlias. For
        // example, three undeleted keys where one has an alias give keysFromVault 1 and localKeys
        // 2.
        val passwordsCount = App.getInstance().getSshCertificateDbAdapter().itemsCountWhichNotDeleted
        val identityAdapter = App.getInstance().getIdentityDBAdapter()
        val sshKeyAdapter = App.getInstance().getSshKeyDBAdapter()
        val hostsCount = identityAdapter.visibleItemsCountWhichNotDeleted
        var keysFromVault = 0
        var localKeys = 0
        for (sshKey in sshKeyAdapter.itemListWhichNotDeleted) {
            if (sshKey.biometricAlias != null) {
                keysFromVault++
            } else {
                localKeys++
            }
        }

        AnalyticsTracker.getInstance()
            .trackKeyCreated(
                keysFromVault,
                hostsCount,
                localKeys,
                passwordsCount,
                AnalyticsEvents.KeyLocation.LOCAL,
                AnalyticsEvents.KeyOrigin.GENERATED,
                AnalyticsEvents.KeyKind.SSH_KEY
            )
    }

    /**
     * Not cancelable and not closed by outside touches. Only onStop or the result handling in
     * startKeyGenerationJob close it.
     */
    private fun showProgressDialog() {
        progressDialog.setTitle(resources.getString(R.string.title_progressdialog_key_gen))
        progressDialog.setMessage(resources.getString(R.string.progressdialog_key_gen))
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
    }

    /**
     * A null job, meaning nothing has been launched yet, counts as not running.
     */
    private fun isKeyGenerationRunning() = keyGenerationJob?.isActive ?: false

    private val isProgressDialogShowing get() = progressDialog.isShowing

    // ───────────────────────────── UI helpers ─────────────────────────────

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setTitle(R.string.key_generator)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setupPopupMenuHelper() {
        popupMenuHelper = PopupMenuHelper(this)
        binding.btnSelectKeytype.setOnClickListener { showKeyTypePopupMenu() }
    }

    private fun setupListeners() = with(binding) {
        // An empty key password disables the save-key toggle and checkbox. The ED25519 size label
        // shows only when the password is non-empty and the type is ED25519, the same rule
        // updateKeyTypeUi applies.
        sshKeyPwd.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val isNotEmpty = !TextUtils.isEmpty(s)
                sshKeyAction.isEnabled = isNotEmpty
                chkBoxSaveKey.isEnabled = isNotEmpty

                txtKeySizeEd25519.isVisible = isNotEmpty &&
                        sshKeyGenViewModel.keyType.value == KeysType.ED25519
            }
        })

        val lockHandler = ActivityLockHandler()
        val storage = AppStorage.getInstance().keyValueStorage
        // Computed once during setup, so the click listener keeps this value for the life of the
        // activity.
        val isNeedShowPinScreen = lockHandler.shouldShowPinScreen(storage)

        sshKeyShowPwd.setOnClickListener { view ->
            onShowPassphraseToggleClick(isNeedShowPinScreen, view)
        }
        binding.kdfRoundsEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Only non-empty digit strings are taken. toIntOrNull returns null on
                    // overflow, so "99999999999" is ignored: the field keeps that text while the
                    // ViewModel keeps its previous value.
                    if (TextUtils.isDigitsOnly(s) && s.isNotEmpty()) {
                        val rounds = s.toString().toIntOrNull() ?: return

                        val currentRounds = sshKeyGenViewModel.rounds.value
                        // Skipping an equal value avoids a redundant LiveData update that would
                        // run the observer and updateRoundsField again.
                        if (currentRounds == null || currentRounds != rounds) {
                            sshKeyGenViewModel.rounds.value = rounds
                        }
                    }
                }
            }
        })
        // Writes the ViewModel value back into the field, 100 on first show. updateRoundsField
        // compares text first, so this watcher and observer do not loop.
        sshKeyGenViewModel.rounds.observe(this@SshKeyGenActivity) { rounds ->
            updateRoundsField(rounds)
        }
    }

    private fun onShowPassphraseToggleClick(isNeedShowPinScreen: Boolean, v: View) {
        val isChecked = (v as ToggleButton).isChecked
        if (isChecked) {
            if (isNeedShowPinScreen) {
                // Revealing the passphrase requires pin confirmation first
                val intent = Intent(this@SshKeyGenActivity, PinScreenActivity::class.java)
                intent.action = "pin_screen_action_confirm_4"
                // The toggle stays unchecked until the pin screen returns. onActivityResult then
                // checks it on request code 100, which must match the code used here.
                v.isChecked = false
                startActivityForResult(intent, 100)
            } else {
                binding.sshKeyShowPwd
                    .setBackgroundResource(R.drawable.btn_pass_unlock)
                // A null transformation method shows the password as plain text; the else branch
                // masks it again.
                binding.sshKeyPwd.transformationMethod = null
            }
        } else {
            binding.sshKeyShowPwd
                .setBackgroundResource(R.drawable.btn_pass_lock)
            binding.sshKeyPwd.transformationMethod = PasswordTransformationMethod()
        }
    }

    private fun updateKeyTypeUi(keysType: KeysType) = with(binding) {
        // Resets to the common state first: the size row is visible and the ED25519 label hidden.
        // Each branch then adjusts it, and ED25519 hides the row and clears its click listener.
        lytKeySize.isVisible = true
        txtKeySizeEd25519.isVisible = false

        txtKeyType.text = keysType.toString()

        when (keysType) {
            KeysType.RSA -> lytKeySize.setOnClickListener { showRsaKeySizePopupMenu() }
            KeysType.DSA -> lytKeySize.setOnClickListener { showDsaKeySizePopupMenu() }
            KeysType.ECDSA -> lytKeySize.setOnClickListener { showEcdsaKeySizePopupMenu() }
            KeysType.ED25519 -> {
                lytKeySize.setOnClickListener(null)
                lytKeySize.visibility = View.GONE
                txtKeySizeEd25519.isVisible =
                    !TextUtils.isEmpty(sshKeyPwd.text)
            }

            else -> ErrorLogger.report(IllegalArgumentException("Key type has unexpected value"))
        }

        // When a type menu item sets keyType and then keySize, this line first shows the old size;
        // the keySize observer then overwrites it with the new one.
        txtKeySizeSpinner.text = sshKeyGenViewModel.keySize.value.toString()
    }

    private fun showRsaKeySizePopupMenu() {
        popupMenuHelper.show(
            R.menu.rsa_key_size_popup_menu, binding.keySizeSpinner
        ) { onRsaKeySizeMenuItemClick(it) }
    }

    private fun showDsaKeySizePopupMenu() {
        popupMenuHelper.show(
            R.menu.dsa_key_size_popup_menu, binding.keySizeSpinner
        ) { onDsaKeySizeMenuItemClick(it) }
    }

    private fun showEcdsaKeySizePopupMenu() {
        popupMenuHelper.show(
            R.menu.ecdsa_key_size_popup_menu, binding.keySizeSpinner
        ) { onEcdsaKeySizeMenuItemClick(it) }
    }

    private fun showKeyTypePopupMenu() {
        popupMenuHelper.show(
            R.menu.key_type_popup_menu, binding.keyTypeSpinner
        ) { onKeyTypeMenuItemClick(it) }
    }

    /**
     * The icon gets the full-alpha value when txtPassphrase has text, and the half-alpha value
     * when it is empty.
     */
    private fun updateSaveMenuItemAlpha(item: MenuItem) {
        if (!TextUtils.isEmpty(binding.txtPassphrase.text)) {
            item.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_100)
        } else {
            item.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_50)
        }
    }

    private fun updateRoundsField(rounds: Int?) {
        val roundsText = rounds.toString()
        // Setting equal text is skipped because setText would fire the rounds watcher again and
        // reset the cursor.
        if (binding.kdfRoundsEditText.text.toString() != roundsText) {
            binding.kdfRoundsEditText.setText(roundsText)
        }
    }

    // ───────────────────────────── popup callbacks ─────────────────────────────

    private fun onKeyTypeMenuItemClick(item: MenuItem): Boolean {
        // Each type sets keyType before its default size, so updateKeyTypeUi runs before the
        // keySize observer. Unknown ids change nothing but still return true.
        when (item.itemId) {
            R.id.rsa_key_type -> {
                sshKeyGenViewModel.keyType.value = KeysType.RSA
                sshKeyGenViewModel.keySize.value = 4096
            }

            R.id.ed25519_key_type -> {
                sshKeyGenViewModel.keyType.value = KeysType.ED25519
                sshKeyGenViewModel.keySize.value = 256
            }

            R.id.ecdsa_key_type -> {
                sshKeyGenViewModel.keyType.value = KeysType.ECDSA
                sshKeyGenViewModel.keySize.value = 521
            }

            R.id.dsa_key_type -> {
                sshKeyGenViewModel.keyType.value = KeysType.DSA
                sshKeyGenViewModel.keySize.value = 4096
            }
        }
        return true
    }

    private fun onRsaKeySizeMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // Ids not listed here leave keySize unchanged; the ECDSA and DSA handlers below follow
            // the same rule.
            R.id.rsa_key_size_1024 -> sshKeyGenViewModel.keySize.value = 1024
            R.id.rsa_key_size_2048 -> sshKeyGenViewModel.keySize.value = 2048
            R.id.rsa_key_size_4096 -> sshKeyGenViewModel.keySize.value = 4096
        }
        return true
    }

    private fun onEcdsaKeySizeMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ecdsa_key_size_256 -> sshKeyGenViewModel.keySize.value = 256
            R.id.ecdsa_key_size_384 -> sshKeyGenViewModel.keySize.value = 384
            R.id.ecdsa_key_size_521 -> sshKeyGenViewModel.keySize.value = 521
        }
        return true
    }

    private fun onDsaKeySizeMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.dsa_key_size_1024 -> sshKeyGenViewModel.keySize.value = 1024
            R.id.dsa_key_size_2048 -> sshKeyGenViewModel.keySize.value = 2048
            R.id.dsa_key_size_4096 -> sshKeyGenViewModel.keySize.value = 4096
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pin confirmed: reveal the passphrase
        if (requestCode == 100 && resultCode == RESULT_OK) {
            binding.sshKeyShowPwd.isChecked = true
            if (AppStorage.getInstance().getUnlockIconStyle() == 0) {
                binding.sshKeyShowPwd
                    .setBackgroundResource(R.drawable.btn_pass_unlock)
            } else {
                binding.sshKeyShowPwd
                    .setBackgroundResource(R.drawable.btn_pass_unlock)
            }
            binding.sshKeyPwd.transformationMethod = null
        }
    }

    private fun setupPassphraseWatcher(item: MenuItem) {
        // Sets the alpha once for the current text, then on every text change.
        updateSaveMenuItemAlpha(item)
        binding.txtPassphrase.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveMenuItemAlpha(item)
            }
        })
    }

    private fun validatePassphrase(): Boolean {
        // The error shows on the surrounding input layout and is cleared on success, so a stale
        // error disappears on the next valid attempt.
        if (binding.txtPassphrase.text.isNullOrEmpty()) {
            binding.tiPassphrase.error = getString(R.string.required_field)
            return false
        }
        binding.tiPassphrase.error = null
        return true
    }

    /**
     * Routes back through onGenerateClicked, so the running-job guard still applies after
     * confirmation.
     */
    private fun createGenerateConfirmListener() =
        DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            onGenerateClicked()
        }
}
