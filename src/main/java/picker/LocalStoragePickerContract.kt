package picker

import com.server.auditor.ssh.client.models.Host

/** The contract between a source picker and the pane that opens the chosen source. */
interface LocalStoragePickerContract {
    fun interface Listener {
        fun onHostChosen(host: Host)
    }
}
