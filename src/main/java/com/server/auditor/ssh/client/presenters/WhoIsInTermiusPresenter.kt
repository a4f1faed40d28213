/*
 * Drives the view that lists teams and offers a team invitation link. Teams come from a LiveData
 * read out of the service locator's key storage. Two helpers call back into this presenter. The
 * loader decides whether the invitation-link section is visible. The copier fetches the link and
 * reports success or one of several failure kinds. Every view command runs inside a coroutine in
 * presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import account.repository.AccountUserTypeLocalInfoRepository
import androidx.lifecycle.LiveData
import app.repository.team.ObtainTeamInvitationLinkRepository
import app.repository.team.SlotsCountLocalInfoRepository
import team.TeamsSource
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import views.WhoIsInTermiusView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import account.interactor.InvitationLinkInteractor
import teamaccess.InvitationLinkLoader
import moxy.MvpPresenter
import moxy.presenterScope

class WhoIsInTermiusPresenter: MvpPresenter<WhoIsInTermiusView>(), InvitationLinkInteractor.Listener,
    InvitationLinkLoader.Listener {

    /**
     * The view observes teams through getTeams.
     */
    private val teamsSource = ServiceLocator.INSTANCE.getKeyStorage()
    private val invitationLinkCopier: InvitationLinkInteractor
    private val invitationLinkLoader: InvitationLinkLoader

    /**
     * Both helpers receive this presenter as their listener. Their results arrive through the
     * override callbacks further down.
     */
    init {
        val invitationLinkRepository = ObtainTeamInvitationLinkRepository()

        invitationLinkCopier = InvitationLinkInteractor(invitationLinkRepository, this)
        // Both local-info repositories read the app's insensitive key-value repository on
        // Dispatchers.IO.
        invitationLinkLoader = InvitationLinkLoader(
            AccountUserTypeLocalInfoRepository(
                App.getInstance().insensitiveKeyValueRepository,
                Dispatchers.IO
            ),
            SlotsCountLocalInfoRepository(
                App.getInstance().insensitiveKeyValueRepository,
                Dispatchers.IO
            ),
            this
        )
    }

    fun getTeams(): LiveData<List<TeamsSource.Team>> {
        return teamsSource.teams()
    }

    /**
     * The analytics event is logged before the copy request starts. The outcome arrives later
     * through one of the onObtainTeamInvitationLink callbacks.
     */
    fun onCopyInvitationLinkButtonClicked() {
        presenterScope.launch {
            AnalyticsTracker
                .getInstance()
                .logEvent(AnalyticsEvents.Event.WHOS_IN_TERMIUS)
            invitationLinkCopier.copyInvitationLink()
        }
    }

    /**
     * initView runs before the loader starts. Any visibility callback launches its own coroutine,
     * so it reaches a view that is already initialized.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            invitationLinkLoader.loadInvitationLink()
        }
    }

    /**
     * On success the fetched url is passed to the view to copy.
     */
    override fun onObtainTeamInvitationLinkSuccess(url: String) {
        presenterScope.launch {
            viewState.copyInvitationLink(url)
        }
    }

    /**
     * Each failure callback first resets the invitation-link button, then shows the message for
     * its own failure kind.
     */
    override fun onObtainTeamInvitationLinkFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showErrorSnackBar(errorMessage)
        }
    }

    override fun onObtainTeamInvitationLinkNetworkError() {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showNetworkError()
        }
    }

    override fun onObtainTeamInvitationLinkUnknownError() {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showUnknownError()
        }
    }

    /**
     * The throttling message receives the loader's wait time in seconds unchanged.
     */
    override fun onObtainTeamInvitationLinkThrottled(secondsUntilNextRequestAvailable: Int) {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showThrottlingError(secondsUntilNextRequestAvailable)
        }
    }

    override fun onIsNotLoggedIn() {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(false)
        }
    }

    /**
     * Of the three loader outcomes, only this one shows the invitation-link section.
     */
    override fun onIxteLixType() {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(true)
        }
    }

    /**
     * userType is not used here; a paid team type always hides the section.
     */
    override fun onPaidTeamType(userType: Int) {
        presenterScope.launch {
            viewState.updateInvitationLinkSectionVisibility(false)
        }
    }
}
