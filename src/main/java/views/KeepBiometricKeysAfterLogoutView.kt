package views

import moxy.MvpView

/** Asked at logout: keep this device's biometric SSH keys or drop them. */
interface KeepBiometricKeysAfterLogoutView : MvpView {
    fun showLoading()
    fun showLogoutSuccess()
    fun showError(msgId: Int)
    fun closeScreen()
}
