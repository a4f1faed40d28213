package storageviews

import com.server.auditor.ssh.client.models.Host
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The local storage picker: the default storage, up to three recent directories, and the system picker. */
interface LocalStoragePickerView : MvpView {
    @AddToEndSingle
    fun initViews()

    @AddToEndSingle
    fun showLastDirectories(directories: List<String>)

    @OneExecution
    fun selectHost(host: Host)

    @OneExecution
    fun navigateUp()

    @OneExecution
    fun openDirectoryPicker()
}
