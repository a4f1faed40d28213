/*
 * On first view attach, shows the content and confetti, stores the welcome-seen flag in shared
 * preferences, sets the user plan to "Free" and reports the finished welcome to analytics.
 * Continue passes 0 to the view's showState, while Learn more opens the link and then closes the
 * screen.
 */
package com.server.auditor.ssh.client.presenters.welcome

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import login.FreeSuccessView
import moxy.MvpPresenter
import moxy.presenterScope

class FreeSuccessPresenter : MvpPresenter<FreeSuccessView>() {
    private val interactor = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            viewState.showContent()
            viewState.showConfetti()
            // The key constant belongs to WelcomeScreenPresenter, so both presenters share one
            // preference entry, and apply() writes it asynchronously.
            AppStorage.getInstance().preferences.edit()
                .putBoolean(WelcomeScreenPresenter.WELCOME_SCREEN_KEY, true).apply()
            AppStorage.getInstance().setUserPlan("Free")

            interactor.finishWelcome()
        }
    }

    private fun showInitialState() {
        viewState.showState(0)
    }

    fun onBackPressed() {
        presenterScope.launch {
        }
    }

    fun onLearnMorePressed() {
        presenterScope.launch {
            viewState.openLearnMoreLink()
            viewState.closeScreen()
        }
    }

    fun onContinuePressed() {
        presenterScope.launch {
            showInitialState()
        }
    }
}
