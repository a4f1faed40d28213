/*
 * Drives an invite-colleagues screen by passing user actions (email entry, invite clicks, the
 * two-factor switch, copying a link) to three interactors and turning their results into view
 * commands. The presenter registers itself as the callback of every interactor, so each result
 * comes back through one of its override methods, which posts view updates in presenterScope. The
 * role string is the only mutable state; it is set from outside and read when an invite is sent.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.ServiceLocator
import ee.TeamMember
import ia.InviteColleaguesView
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import account.interactor.InvitationLinkInteractor
import account.interactor.InviteMemberInteractor
import account.interactor.RequireTwoFactorAuthInteractor
import app.repository.team.InviteTeamMemberApiRepository
import app.repository.team.ObtainTeamInvitationLinkRepository
import app.repository.team.RequireTwoFactorAuthApiRepository

@InjectViewState
class InviteColleaguesAbstractPresenter : MvpPresenter<InviteColleaguesView>(),
    InviteMemberInteractor.Callback,
    RequireTwoFactorAuthInteractor.RequireTwoFactorAuthCallback,
    InvitationLinkInteractor.Callback {

    companion object

    /**
     * Read by onAddAnotherMemberButtonClicked, so the role must be set through setMemberRole
     * before the invite click to reach the request.
     */
    private var role: String = ""

    /**
     * The interactors are built when the presenter is created, with this as their callback, so
     * ServiceLocator.INSTANCE must already be available at that point.
     */
    private val inviteMemberInteractor = InviteMemberInteractor(
        InviteTeamMemberApiRepository(ServiceLocator.INSTANCE.apiKeyProvider, ServiceLocator.INSTANCE.syncStore),
        this
    )
    private val requireTwoFactorAuthInteractor = RequireTwoFactorAuthInteractor(RequireTwoFactorAuthApiRepository(
        ServiceLocator.INSTANCE.apiKeyProvider,
        ServiceLocator.INSTANCE.syncStore
    ), this)
    private val invitationLinkInteractor = InvitationLinkInteractor(ObtainTeamInvitationLinkRepository(), this)

    fun onAddAnotherMemberButtonClicked(email: String) {
        presenterScope.launch {
            // An entry of only spaces, such as three spaces, fails the blank check and sends
            // nothing; no email format check is made here.
            if (email.isNotEmpty() && !email.isBlank()) inviteMemberInteractor.inviteMember(email, role)
        }
    }

    override fun onFailedInviteTeamMember(list: List<TeamMember>) {
        presenterScope.launch {
            viewState.showMembers(list)
        }
    }

    /**
     * While a request is pending, the inviting state is shown before the interactor's current
     * member list.
     */
    override fun onInvitingTeamMember(list: List<TeamMember>) {
        presenterScope.launch {
            viewState.showInviting()
            viewState.showMembers(list)
        }
    }

    override fun onSuccessInviteTeamMember(list: List<TeamMember>) {
        presenterScope.launch {
            viewState.showMembers(list)
        }
    }

    fun onNewTeamMemberEntered(text: String) {
        presenterScope.launch {
            // The button is enabled for any non-blank text, so a single "a" enables it, while an
            // empty or spaces-only entry disables it.
            val isEmailValid = text.isNotBlank() && text.isNotEmpty()
            viewState.setInviteButtonEnabled(isEmailValid)
        }
    }

    /**
     * Java callers see this as setMemberRole, while Kotlin code calls setRole.
     */
    @JvmName("setMemberRole")
    fun setRole(role: String) {
        this.role = role
    }

    /**
     * Moxy calls this once per presenter, on the first view attach, so the views are initialised
     * and the first step is shown once, not on every reattach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initViews()
        viewState.setStep(1)
    }

    override fun onObtainTeamInvitationLinkSuccess(url: String) {
        presenterScope.launch {
            viewState.showInvitationLink(url)
        }
    }

    override fun onObtainTeamInvitationLinkFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(errorMessage)
        }
    }

    override fun onObtainTeamInvitationLinkThrottled(seconds: Int) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showThrottled(seconds)
        }
    }

    override fun onObtainTeamInvitationLinkNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onObtainTeamInvitationLinkUnknownError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnknownError()
        }
    }

    /**
     * Each of the four two-factor callbacks sets the switch to the state the requirement is left
     * in: on after an enable success or a failed disable, off after a disable success or a failed
     * enable.
     */
    override fun onEnableSuccess() {
        presenterScope.launch {
            viewState.setTwoFactorSwitchOn()
            viewState.hideTwoFactorProgress()
            viewState.showTwoFactorHint()
        }
    }

    override fun onDisableError() {
        presenterScope.launch {
            viewState.setTwoFactorSwitchOn()
            viewState.hideTwoFactorProgress()
            viewState.showTwoFactorHint()
            viewState.showTwoFactorError()
        }
    }

    override fun onDisableSuccess() {
        presenterScope.launch {
            viewState.setTwoFactorSwitchOff()
            viewState.hideTwoFactorProgress()
            viewState.showTwoFactorHint()
        }
    }

    override fun onEnableError() {
        presenterScope.launch {
            viewState.setTwoFactorSwitchOff()
            viewState.hideTwoFactorProgress()
            viewState.showTwoFactorHint()
            viewState.showTwoFactorError()
        }
    }

    /**
     * The old error and result are cleared and the progress is shown before the request. Its
     * outcome arrives through the four callbacks above.
     */
    fun on2faSwitchStateChanged(isChecked: Boolean) {
        presenterScope.launch {
            viewState.showTwoFactorProgress()
            viewState.hideTwoFactorError()
            viewState.hideTwoFactorResult()

            if (isChecked) {
                requireTwoFactorAuthInteractor.setTwoFactorAuthEnabledForTeamMembers()
            } else {
                requireTwoFactorAuthInteractor.setTwoFactorAuthDisabledForTeamMembers()
            }
        }
    }

    /**
     * The switch is set on here because a failed enable turned it back off.
     */
    fun retryForce2FaEnabling() {
        presenterScope.launch {
            viewState.showTwoFactorProgress()
            viewState.hideTwoFactorError()
            viewState.hideTwoFactorResult()
            viewState.setTwoFactorSwitchOn()
            requireTwoFactorAuthInteractor.setTwoFactorAuthEnabledForTeamMembers()
        }
    }

    /**
     * The switch is set off here because a failed disable turned it back on.
     */
    fun retryForce2FaDisabling() {
        presenterScope.launch {
            viewState.showTwoFactorProgress()
            viewState.hideTwoFactorError()
            viewState.hideTwoFactorResult()
            viewState.setTwoFactorSwitchOff()
            requireTwoFactorAuthInteractor.setTwoFactorAuthDisabledForTeamMembers()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    /**
     * The link or failure returns through the onObtainTeamInvitationLink callbacks.
     */
    fun onCopyInvitationLinkButtonClicked() {
        presenterScope.launch {
            invitationLinkInteractor.obtainInvitationLink()
        }
    }
}
