package ie

import android.view.KeyEvent
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

/**
 * Presenter of the pin screen. PinScreenActivity and its fragments share one instance (the
 * activity-scoped PinScreenViewModel) and register themselves as its views.
 */
interface PinPresenter {
    fun onCreate(view: PinView, action: String)

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean

    fun onBackPressed()

    fun onSuccessBiometricAuthentication()

    fun updateFragmentView(view: PinView)

    fun updateFragmentView(view: PatternView)

    /** A digit 0-9, or -1 for backspace. */
    fun onPinButtonClick(digit: Int)

    fun onUnlockWithMasterPasswordClick()

    /** LockFragment: unlock with the code instead of biometrics. */
    fun onUsePinCodeClick()

    /** Milliseconds left until the attack shield lets the user try again. */
    fun attackShieldRemainingMillis(): Long

    fun onAttackShieldFinished()

    fun onPatternStart()

    fun onPatternCleared()

    fun onPatternDetected(pattern: List<LockPatternView.Cell>)

    fun onPatternCellAdded(pattern: List<LockPatternView.Cell>)

    fun onPatternConfirmButtonClick()

    fun onPatternCancelButtonClick()

    /**
     * One view interface for the activity (screen swaps and results) and the PIN fragment
     * (keypad); each implements its own part, the rest does nothing.
     */
    interface PinView {
        fun setOkResult() {}
        fun setCanceledResult() {}
        fun performRestart() {}
        fun close() {}
        fun showPin4() {}
        fun showPin6() {}
        fun showLock() {}
        fun showPattern() {}
        fun showEnterMasterPassword() {}
        fun showAttackShield() {}
        fun startBiometricAuthentication() {}

        fun showError(message: String) {}
        fun hideError() {}
        fun updateMasterPasswordButtonVisibility(show: Boolean) {}
        fun enablePinButtons() {}
        fun disablePinButtons() {}
        fun showEnterOldPinCodeDescription() {}
        fun showConfirmPinCodeDescription() {}
        fun showSetNewPinCodeDescription() {}
        fun showRepeatPinCodeDescription() {}
        fun updateDotVisibility(dotNumber: Int, showDot: Boolean) {}
        fun updateDotState(dotNumber: Int, showDot: Boolean) {}
    }

    interface PatternView {
        fun unlockWithPassphraseButtonTitle()
        fun updateConfirmButtonEnable(isEnabled: Boolean)
        fun updateConfirmButtonTitle(stringId: Int)
        fun updatePositiveButtonVisibility(isVisible: Boolean)
        fun updateNegativeButtonVisibility(isVisible: Boolean)
        fun updateMasterPasswordButtonVisibility(isVisible: Boolean)
        fun updateTextInfo(text: String)
        fun freezePatternView()
        fun initViews()
        fun hideError()
        fun showError(message: String)
        fun clearPattern()
        fun updateDisplayMode(displayMode: LockPatternView.DisplayMode)
    }
}
