package views

import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import moxy.MvpView

/** The screen of one biometric SSH key: rename it, copy or export its public key. */
interface EditBiometricSshKeyView : MvpView {
    fun showKeyInfo(label: String, publicKey: String)
    fun setSaveEnabled(enabled: Boolean)
    fun showPublicKeyCopied()
    fun exportToFile(key: SshKeyDBModel)
    fun exportToHost(key: SshKeyDBModel)
    fun exportViaEmail(key: SshKeyDBModel)
    fun showEmptyAliasError()
    fun closeScreen()
}
