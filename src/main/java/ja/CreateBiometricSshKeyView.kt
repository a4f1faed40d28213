package ja

import moxy.MvpView

/** The screen that creates an SSH key kept in the device keystore behind biometrics. */
interface CreateBiometricSshKeyView : MvpView {
    fun initView()
    fun setGenerateButtonEnabled(enabled: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun showProgress()
    fun hideProgress()
    fun openDocumentation()
    fun showKeyAlreadyExistsError()
    fun showEmptyAliasError()
    fun showNotSupportedError()
    fun closeScreen()
}
