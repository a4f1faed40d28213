/*
 * Declares the Moxy views of the team-trial flow's loading, new-group, offline and success
 * screens. A view-state class for each one implements that same interface and forwards each call
 * to the attached view through CommandViewState, keyed by a string. Lasting screen state (group
 * name, button enabled, loading or content, the success look) goes through state. Errors,
 * navigation, closing and retry go through once, as does every call of the loading screen.
 */
package ga

import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import moxy.MvpView
import views.CommandViewState

/** The team-trial flow's screens: name the group, wait while the team is made, offline, success. */
interface CreateIxteLixLoadingView : MvpView {
    /**
     * Each error hands back the CreateTeamTrialSharingData, the same type the offline view's retry
     * takes.
     */
    fun showError(sharingData: CreateTeamTrialSharingData)
    fun showNetworkError(sharingData: CreateTeamTrialSharingData)
    fun showThrottlingError(sharingData: CreateTeamTrialSharingData)
    /**
     * retryAfter may be null; it is passed on unchanged.
     */
    fun showAuthBlocked(sharingData: CreateTeamTrialSharingData, retryAfter: Int?)
    fun showSharingSuccess(groupId: Long)
}

interface CreateIxteLixNewGroupView : MvpView {
    fun setGroupName(name: String)
    fun setCreateButtonEnabled(enabled: Boolean)
    fun showLoading()
    fun showContent()
    /**
     * The group's sharing type, id, name and whether sharing is on, passed on as they arrive.
     */
    fun createGroup(sharingType: String, groupId: Long, groupName: String, sharingEnabled: Boolean)
    fun close()
}

interface CreateIxteLixOfflineView : MvpView {
    fun showLoading()
    fun close()
    fun finish()
    fun retry(sharingData: CreateTeamTrialSharingData)
}

interface CreateIxteLixSuccessView : MvpView {
    fun showSuccess()
    fun openGroup(groupId: Long)
}

class CreateIxteLixLoadingViewState : CommandViewState<CreateIxteLixLoadingView>(), CreateIxteLixLoadingView {
    override fun showError(sharingData: CreateTeamTrialSharingData) = once("showError") { it.showError(sharingData) }
    override fun showNetworkError(sharingData: CreateTeamTrialSharingData) = once("showNetworkError") { it.showNetworkError(sharingData) }
    override fun showThrottlingError(sharingData: CreateTeamTrialSharingData) = once("showThrottlingError") { it.showThrottlingError(sharingData) }
    override fun showAuthBlocked(sharingData: CreateTeamTrialSharingData, retryAfter: Int?) = once("showAuthBlocked") { it.showAuthBlocked(sharingData, retryAfter) }
    override fun showSharingSuccess(groupId: Long) = once("showSharingSuccess") { it.showSharingSuccess(groupId) }
}

class CreateIxteLixNewGroupViewState : CommandViewState<CreateIxteLixNewGroupView>(), CreateIxteLixNewGroupView {
    override fun setGroupName(name: String) = state("setGroupName") { it.setGroupName(name) }
    override fun setCreateButtonEnabled(enabled: Boolean) = state("setCreateButtonEnabled") { it.setCreateButtonEnabled(enabled) }
    /**
     * showLoading and showContent pass one key, "content", to state, so CommandViewState sees them
     * as a single keyed command; every other command here is keyed by its own name.
     */
    override fun showLoading() = state("content") { it.showLoading() }
    override fun showContent() = state("content") { it.showContent() }
    override fun createGroup(sharingType: String, groupId: Long, groupName: String, sharingEnabled: Boolean) =
        once("createGroup") { it.createGroup(sharingType, groupId, groupName, sharingEnabled) }
    override fun close() = once("close") { it.close() }
}

class CreateIxteLixOfflineViewState : CommandViewState<CreateIxteLixOfflineView>(), CreateIxteLixOfflineView {
    /**
     * Here showLoading has its own key, unlike the new-group screen's shared "content" key.
     */
    override fun showLoading() = state("showLoading") { it.showLoading() }
    override fun close() = once("close") { it.close() }
    override fun finish() = once("finish") { it.finish() }
    override fun retry(sharingData: CreateTeamTrialSharingData) = once("retry") { it.retry(sharingData) }
}

class CreateIxteLixSuccessViewState : CommandViewState<CreateIxteLixSuccessView>(), CreateIxteLixSuccessView {
    override fun showSuccess() = state("showSuccess") { it.showSuccess() }
    /**
     * Opening the group is a one-off step, unlike showSuccess, which is kept as state.
     */
    override fun openGroup(groupId: Long) = once("openGroup") { it.openGroup(groupId) }
}
