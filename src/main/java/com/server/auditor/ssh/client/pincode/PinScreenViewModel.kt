/*
 * A ViewModel that serves as the pin screen's presenter. The activity calls onCreate with its
 * intent action. The view chosen there (PIN pad, pattern, biometric prompt or lockout) registers
 * through one of the updateFragmentView overloads, and key presses, pattern gestures and buttons
 * come back through the PinPresenter callbacks. A three-step state moves on each time a full code
 * is entered. Unlocking, confirming or storing a new code all end in onUnlocked. Failed attempts
 * and the lockout deadline are kept in the insensitive preferences, not in this object.
 */
package com.server.auditor.ssh.client.pincode

import android.view.KeyEvent
import androidx.biometric.BiometricManager
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.AuthApi
import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView
import ie.PinPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * The pin screen's presenter, kept by PinScreenActivity's ViewModelStore so the entered state
 * survives the fragments' views. The intent action picks the job: unlock (no or unknown action),
 * confirm the code ([ACTION_CONFIRM]), set a 4- or 6-digit PIN or a pattern.
 *
 * The code is kept in the encrypted KeyValueStorage as a salted hash under [LOCK_CODE_KEY]:
 * one byte with the kind (4 or 6 digits, or [KIND_PATTERN]), the salt, then the hash.
 */
class PinScreenViewModel : ViewModel(), PinPresenter {

    /**
     * ENTER_CURRENT checks the stored code. ENTER_NEW and REPEAT_NEW collect the new code twice.
     */
    private enum class Step { ENTER_CURRENT, ENTER_NEW, REPEAT_NEW }

    /**
     * Set by onCreate and by the two updateFragmentView overloads, and cleared in onCleared.
     * Errors go to whichever of pinView and patternView is set.
     */
    private var activityView: PinPresenter.PinView? = null
    private var pinView: PinPresenter.PinView? = null
    private var patternView: PinPresenter.PatternView? = null

    private var action = ""
    /**
     * Lets only the first onCreate set up the action and step, so recreation keeps the entered
     * state.
     */
    private var started = false
    private var step = Step.ENTER_CURRENT
    /** Digits of the code being entered now: the stored code's, or the new one's when setting. */
    private var codeLength = 4
    /**
     * Digits typed so far; emptied the moment they reach codeLength.
     */
    private val entered = StringBuilder()
    /**
     * The first entry of the new code, compared with the repeated entry; dropped on a mismatch.
     */
    private var newCode: String? = null

    /**
     * Fetched on each use instead of cached.
     */
    private val storage: KeyValueStorage get() = AppStorage.getInstance().keyValueStorage
    private val preferences get() = AppStorage.getInstance().insensitiveKeyValueRepository

    /** The master-password screen's error text (a string id), null while there is none. */
    val masterPasswordError = MutableLiveData<Int?>()

    /** The account's master password can unlock the app instead of the code of a signed-in account. */
    private val canUseMasterPassword get() = step == Step.ENTER_CURRENT && !isSetting && AppStorage.getInstance().isLoggedIn

    private val isSetting get() = action == ACTION_SET_4 || action == ACTION_SET_6 || action == ACTION_SET_PATTERN

    override fun onCreate(view: PinPresenter.PinView, action: String) {
        activityView = view
        // A recreated activity keeps this presenter and its restored fragments.
        if (started) return
        started = true
        this.action = action
        // Read here once; later steps read it again because storeCode can change it.
        val kind = storedKind(storage)
        if (kind == 0 && !isSetting) {
            // Nothing to unlock or confirm.
            view.setOkResult()
            view.close()
            return
        }
        // With no stored code, setting starts at the new code. Otherwise the old code must be
        // entered first, even when setting.
        step = if (kind != 0) Step.ENTER_CURRENT else Step.ENTER_NEW
        // A running lockout takes precedence over biometrics and the pads.
        if (attackShieldRemainingMillis() > 0) {
            view.showAttackShield()
        } else if (step == Step.ENTER_CURRENT && kind != KIND_PATTERN && !isSetting && canUseBiometrics()) {
            view.showLock()
            view.startBiometricAuthentication()
        } else {
            showCodeScreen()
        }
    }

    private fun showCodeScreen() {
        val view = activityView ?: return
        // The screen follows the code being entered: the stored one in the first step, the one
        // being set after that.
        val kind = if (step == Step.ENTER_CURRENT) storedKind(storage) else newKind()
        when (kind) {
            KIND_PATTERN -> view.showPattern()
            // Any other kind, including 0 or an unknown byte, gets the 4-digit pad.
            6 -> view.showPin6()
            else -> view.showPin4()
        }
    }

    /** Kind of the code being set by the current action. */
    private fun newKind() = when (action) {
        // Unlock, confirm and ACTION_SET_4 all give 4, but the result is used only for the code
        // being set.
        ACTION_SET_6 -> 6
        ACTION_SET_PATTERN -> KIND_PATTERN
        else -> 4
    }

    override fun updateFragmentView(view: PinPresenter.PinView) {
        pinView = view
        // The kind also serves as the number of digits. For example, a stored 6-digit PIN gives
        // codeLength 6.
        codeLength = if (step == Step.ENTER_CURRENT) storedKind(storage) else newKind()
        // Dots below codeLength are shown out of six. With codeLength 4, dots 0–3 show and 4 and 5
        // hide.
        for (i in 0 until MAX_PIN_LENGTH) view.updateDotVisibility(i, i < codeLength)
        showDots()
        showDescription()
        view.hideError()
        view.updateMasterPasswordButtonVisibility(canUseMasterPassword)
        view.enablePinButtons()
    }

    private fun showDescription() {
        val view = pinView ?: return
        when {
            step == Step.ENTER_NEW -> view.showSetNewPinCodeDescription()
            step == Step.REPEAT_NEW -> view.showRepeatPinCodeDescription()
            // When setting, the first step asks for the old code.
            isSetting -> view.showEnterOldPinCodeDescription()
            else -> view.showConfirmPinCodeDescription()
        }
    }

    private fun showDots() {
        // Dot i is filled while i is below the number of digits typed, so two digits fill dots 0
        // and 1.
        for (i in 0 until codeLength) pinView?.updateDotState(i, i < entered.length)
    }

    override fun onPinButtonClick(digit: Int) {
        // A negative digit means delete; onKeyDown passes -1 for DEL. Deleting from an empty
        // buffer does nothing.
        if (digit < 0) {
            if (entered.isNotEmpty()) entered.setLength(entered.length - 1)
            showDots()
            return
        }
        // Keeps the buffer from growing past codeLength.
        if (entered.length >= codeLength) return
        entered.append(digit)
        showDots()
        if (entered.length == codeLength) {
            val code = entered.toString()
            // Cleared before the check, so the dots empty whatever the outcome and a wrong code
            // must be typed again in full.
            entered.setLength(0)
            onCodeEntered(code)
            showDots()
        }
    }

    private fun onCodeEntered(code: String) {
        when (step) {
            Step.ENTER_CURRENT -> {
                if (!checkCode(storage, code)) {
                    onWrongCode()
                } else if (isSetting) {
                    resetAttempts()
                    step = Step.ENTER_NEW
                    // A new code of a different kind (for example, a stored 4-digit PIN while
                    // setting a pattern) needs another screen. The same kind keeps the current
                    // view and refreshes only its texts.
                    if (newKind() != storedKind(storage)) showCodeScreen() else updateAfterStep()
                } else {
                    onUnlocked()
                }
            }
            Step.ENTER_NEW -> {
                newCode = code
                step = Step.REPEAT_NEW
                updateAfterStep()
            }
            Step.REPEAT_NEW -> {
                if (code == newCode) {
                    storeCode(storage, newKind(), code)
                    onUnlocked()
                } else {
                    // A mismatch starts over at the first entry of the new code, not at the old
                    // code.
                    newCode = null
                    step = Step.ENTER_NEW
                    updateAfterStep()
                    showError(R.string.pin_code_mismatch)
                }
            }
        }
    }

    private fun updateAfterStep() {
        pinView?.hideError()
        patternView?.hideError()
        showDescription()
        // Each helper acts only on the views that are set.
        showPatternInfo()
    }

    private fun showError(stringId: Int) {
        val message = TermiusApplication.getTermiusAppContext().getString(stringId)
        pinView?.showError(message)
        patternView?.showError(message)
    }

    private fun onWrongCode() {
        // Counts from the stored value, so failures add up across screens. For example, with 4
        // stored, this fifth failure reaches MAX_FAILED_ATTEMPTS.
        val attempts = preferences.getInt(FAILED_ATTEMPTS_KEY, 0) + 1
        if (attempts >= MAX_FAILED_ATTEMPTS) {
            // At the limit the count resets to 0, the lockout ends 30 s from now, and no
            // wrong-code text is shown.
            preferences.edit()
                .putInt(FAILED_ATTEMPTS_KEY, 0)
                .putLong(ATTACK_SHIELD_UNTIL_KEY, System.currentTimeMillis() + ATTACK_SHIELD_MILLIS)
                .apply()
            pinView?.disablePinButtons()
            patternView?.freezePatternView()
            activityView?.showAttackShield()
        } else {
            preferences.edit().putInt(FAILED_ATTEMPTS_KEY, attempts).apply()
            // codeLength is 9 only after the pattern view has registered, which picks the pattern
            // message.
            showError(if (codeLength == KIND_PATTERN) R.string.pattern_wrong else R.string.pin_code_wrong)
        }
    }

    private fun resetAttempts() {
        preferences.edit().putInt(FAILED_ATTEMPTS_KEY, 0).apply()
    }

    private fun onUnlocked() {
        // Also reached after a new code is stored, so setting ends with the same OK close as
        // unlocking. It also clears the pending-lock flag.
        resetAttempts()
        preferences.edit().putBoolean(LOCK_PENDING_KEY, false).apply()
        activityView?.setOkResult()
        activityView?.close()
    }

    override fun onSuccessBiometricAuthentication() = onUnlocked()

    override fun onUsePinCodeClick() = showCodeScreen()

    override fun attackShieldRemainingMillis(): Long =
        (preferences.getLong(ATTACK_SHIELD_UNTIL_KEY, 0L) - System.currentTimeMillis()).coerceAtLeast(0L)

    override fun onAttackShieldFinished() {
        // Checks the clock again, so an early callback does not reopen the pad.
        if (attackShieldRemainingMillis() == 0L) showCodeScreen()
    }

    override fun onUnlockWithMasterPasswordClick() {
        // Cleared so the master-password screen starts without an earlier error.
        masterPasswordError.value = null
        activityView?.showEnterMasterPassword()
    }

    /** The backend checks the password against the signed-in account; a right one unlocks. */
    fun onMasterPasswordEntered(password: String) {
        // Without a signed-in username or with an empty password, nothing is sent and no error is
        // shown.
        val email = AppStorage.getInstance().apiKey?.username ?: return
        if (password.isEmpty()) return
        masterPasswordError.value = null
        // Runs in viewModelScope, so it outlives the fragments and is cancelled only when this
        // ViewModel is cleared.
        viewModelScope.launch {
            val api = AuthApi(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter)
            // Sends no one-time code and uses the device model as the device name.
            when (api.login(email, password, null, Build.MODEL)) {
                // A second factor asked for means the password itself was right.
                is AuthApi.Result.Success, is AuthApi.Result.SecondFactorRequired -> onUnlocked()
                is AuthApi.Result.InvalidCredentials -> masterPasswordError.value = R.string.master_password_wrong
                else -> masterPasswordError.value = R.string.master_password_check_failed
            }
        }
    }

    override fun onBackPressed() {
        val view = activityView ?: return
        // Setting and confirming can be abandoned with a cancelled result.
        if (isSetting || action == ACTION_CONFIRM) {
            view.setCanceledResult()
            view.close()
        } else {
            // Unlock: the app stays locked and the user leaves to the home screen.
            view.performRestart()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Digit keys map by their offset from KEYCODE_0 (KEYCODE_7 gives 7) and are dropped during
        // a lockout. DEL and BACK skip that check. Returning false leaves other keys to the
        // system.
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 ->
                if (attackShieldRemainingMillis() == 0L) onPinButtonClick(keyCode - KeyEvent.KEYCODE_0)
            KeyEvent.KEYCODE_DEL -> onPinButtonClick(-1)
            KeyEvent.KEYCODE_BACK -> onBackPressed()
            else -> return false
        }
        return true
    }

    // Pattern lock: the cells' numbers (row * 3 + column) form the code.

    override fun updateFragmentView(view: PinPresenter.PatternView) {
        patternView = view
        // 9 marks a pattern for onWrongCode. Pattern codes are not limited by this length.
        codeLength = KIND_PATTERN
        view.initViews()
        view.unlockWithPassphraseButtonTitle()
        view.updateMasterPasswordButtonVisibility(canUseMasterPassword)
        // Cancel is shown only when leaving is allowed, that is, while setting or confirming.
        view.updateNegativeButtonVisibility(isSetting || action == ACTION_CONFIRM)
        view.updatePositiveButtonVisibility(false)
        view.hideError()
        showPatternInfo()
    }

    private fun showPatternInfo() {
        val context = TermiusApplication.getTermiusAppContext()
        patternView?.updateTextInfo(
            context.getString(
                when (step) {
                    Step.ENTER_CURRENT -> R.string.pattern_draw
                    Step.ENTER_NEW -> R.string.pattern_draw_new
                    Step.REPEAT_NEW -> R.string.pattern_draw_again
                }
            )
        )
    }

    override fun onPatternStart() {
        patternView?.hideError()
    }

    override fun onPatternCleared() {}

    override fun onPatternCellAdded(pattern: List<LockPatternView.Cell>) {}

    override fun onPatternDetected(pattern: List<LockPatternView.Cell>) {
        val view = patternView ?: return
        // A pattern of fewer than four cells is rejected before any check. It does not change the
        // step or count as a failed attempt.
        if (pattern.size < MIN_PATTERN_CELLS) {
            view.updateDisplayMode(LockPatternView.DisplayMode.Wrong)
            showError(R.string.pattern_too_short)
            view.clearPattern()
            return
        }
        // Each cell becomes one digit from 0 to 8. For example, the top row left to right and then
        // the centre gives "0124".
        val code = pattern.joinToString("") { (it.row * 3 + it.column).toString() }
        // A matching repeat waits for the confirm button. A mismatched repeat goes through
        // onCodeEntered and restarts the new entry.
        if (step == Step.REPEAT_NEW && code == newCode) {
            // The pattern is stored once the user confirms it.
            view.freezePatternView()
            view.updateConfirmButtonTitle(R.string.pattern_confirm)
            view.updatePositiveButtonVisibility(true)
            view.updateConfirmButtonEnable(true)
            return
        }
        onCodeEntered(code)
        view.clearPattern()
    }

    override fun onPatternConfirmButtonClick() {
        // Does nothing unless a matching repeat was drawn and the step is still REPEAT_NEW.
        val code = newCode ?: return
        if (step != Step.REPEAT_NEW) return
        storeCode(storage, KIND_PATTERN, code)
        onUnlocked()
    }

    override fun onPatternCancelButtonClick() {
        activityView?.setCanceledResult()
        activityView?.close()
    }

    private fun canUseBiometrics(): Boolean =
        BiometricManager.from(TermiusApplication.getTermiusAppContext())
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    override fun onCleared() {
        // Drops the view references so that the destroyed screens are not kept alive.
        activityView = null
        pinView = null
        patternView = null
    }

    companion object {
        /**
         * Intent actions; any other action string means unlock.
         */
        const val ACTION_CONFIRM = "pin_screen_action_confirm_4"
        const val ACTION_SET_4 = "pin_screen_action_set_4"
        const val ACTION_SET_6 = "pin_screen_action_set_6"
        const val ACTION_SET_PATTERN = "pin_screen_action_set_pattern"

        /** KeyValueStorage key of the kind, salt and hash of the lock code. */
        const val LOCK_CODE_KEY = "app_lock_code"

        /** Preference keys (insensitive store). */
        const val LOCK_TIMEOUT_KEY = "app_lock_timeout_millis"
        const val BACKGROUND_TIME_KEY = "app_lock_background_time"
        const val LOCK_PENDING_KEY = "app_lock_pending"
        const val FAILED_ATTEMPTS_KEY = "app_lock_failed_attempts"
        const val ATTACK_SHIELD_UNTIL_KEY = "app_lock_attack_shield_until"
        const val UNLOCK_ICON_STYLE_KEY = "unlock_icon_style"

        /**
         * Stored as the record's first byte, so it must fit in a byte and differ from 4 and 6.
         */
        const val KIND_PATTERN = 9
        private const val MAX_PIN_LENGTH = 6
        private const val MIN_PATTERN_CELLS = 4
        /**
         * Five failures in a row start a 30-second lockout.
         */
        private const val MAX_FAILED_ATTEMPTS = 5
        private const val ATTACK_SHIELD_MILLIS = 30_000L
        private const val SALT_SIZE = 16
        private const val HASH_ROUNDS = 10_000

        /** 4 or 6 for a PIN, [KIND_PATTERN] for a pattern, 0 when no code is set. */
        @JvmStatic
        fun storedKind(storage: KeyValueStorage): Int {
            // An absent record reads as empty, and so as kind 0.
            val record = storage.get(LOCK_CODE_KEY, ByteArray(0)) ?: ByteArray(0)
            return if (record.isEmpty()) 0 else record[0].toInt()
        }

        fun storeCode(storage: KeyValueStorage, kind: Int, code: String) {
            // Every store makes a fresh 16-byte salt, so the same code is stored differently each
            // time. A record is 1 + 16 + 32 = 49 bytes.
            val salt = ByteArray(SALT_SIZE).also { SecureRandom().nextBytes(it) }
            storage.put(LOCK_CODE_KEY, byteArrayOf(kind.toByte()) + salt + hash(salt, code))
        }

        fun checkCode(storage: KeyValueStorage, code: String): Boolean {
            val record = storage.get(LOCK_CODE_KEY, ByteArray(0)) ?: return false
            // A record too short to hold the kind, the salt and any hash is rejected, which covers
            // the case of no stored code.
            if (record.size <= 1 + SALT_SIZE) return false
            // Bytes 1–16 are the salt and the rest is the hash. The kind byte is not part of the
            // comparison.
            val salt = record.copyOfRange(1, 1 + SALT_SIZE)
            val expected = record.copyOfRange(1 + SALT_SIZE, record.size)
            // MessageDigest.isEqual compares the hashes in constant time.
            return MessageDigest.isEqual(expected, hash(salt, code))
        }

        /** Iterated, salted SHA-256 of the code. */
        private fun hash(salt: ByteArray, code: String): ByteArray {
            val digest = MessageDigest.getInstance("SHA-256")
            var value = salt + code.toByteArray(Charsets.UTF_8)
            // The first round hashes the salt plus the salted code. Each of the 10,000 rounds
            // hashes the salt plus the previous value, and the last 32-byte digest is returned.
            repeat(HASH_ROUNDS) { value = digest.digest(salt + value) }
            return value
        }
    }
}
