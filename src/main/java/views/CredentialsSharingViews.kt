package views

import moxy.MvpView

/** The info screens of a group's credentials sharing: shown, then their Share starts the sharing. */
interface SharingView : MvpView {
    fun initView()
    fun startSharingProcess()
}

typealias ShareCredentialsInfoView = SharingView

class UseMultikeyViewState : CommandViewState<SharingView>(), SharingView {
    override fun initView() = state("initView") { it.initView() }
    override fun startSharingProcess() = once("startSharingProcess") { it.startSharingProcess() }
}

/** Multi-key is not in the team's plan: the screen says so and links to more about it. */
interface UnavailableView : MvpView {
    fun initView()
    fun showLearnMoreScreen()
}

class UnavailableViewState : CommandViewState<UnavailableView>(), UnavailableView {
    override fun initView() = state("initView") { it.initView() }
    override fun showLearnMoreScreen() = once("showLearnMoreScreen") { it.showLearnMoreScreen() }
}

/** A group is shared with the team in a credentials-sharing mode. */
interface SharingCredentialsView : MvpView {
    fun showSharingSuccess(groupName: String, count: Int)
    fun showCredentialsSuccess(groupName: String)
    fun showMultikeySuccess(groupName: String)
    fun showNoCredentialsSuccess(groupName: String)
    fun closeScreen()
}

class SharingCredentialsViewState : CommandViewState<SharingCredentialsView>(), SharingCredentialsView {
    override fun showSharingSuccess(groupName: String, count: Int) = state("showSharingSuccess") { it.showSharingSuccess(groupName, count) }
    override fun showCredentialsSuccess(groupName: String) = state("showModeSuccess") { it.showCredentialsSuccess(groupName) }
    override fun showMultikeySuccess(groupName: String) = state("showModeSuccess") { it.showMultikeySuccess(groupName) }
    override fun showNoCredentialsSuccess(groupName: String) = state("showModeSuccess") { it.showNoCredentialsSuccess(groupName) }
    override fun closeScreen() = once("closeScreen") { it.closeScreen() }
}
