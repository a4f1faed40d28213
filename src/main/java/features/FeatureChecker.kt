package features

import com.server.auditor.ssh.client.app.TermiusStorage

/** Whether the account may share credentials with its team. */
class FeatureChecker {
    fun isAvailable(): Boolean = TermiusStorage.getInstance().isSharingEnabled
}
