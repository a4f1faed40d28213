/*
 * Tracks which of two setup options the user picked and routes Continue to the matching flow. The
 * first view attach shows the content with Continue disabled and asks analytics to check the setup
 * state. Selecting either option records it in selectedOption, updates the view and enables
 * Continue. Continue then logs analytics and opens either sign-up or the free setup screen.
 */
package com.server.auditor.ssh.client.presenters.welcome

import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import login.WelcomePickYourSetupView
import moxy.MvpPresenter
import moxy.presenterScope

class WelcomePickYourSetupPresenter : MvpPresenter<WelcomePickYourSetupView>() {
    // 0 = nothing selected, 1 = sign up option, 2 = free option
    private var selectedOption = 0
    private val interactor = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            viewState.showContent()
            viewState.setContinueEnabled(false)
            interactor.checkSetupState()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onContinueClicked() {
        presenterScope.launch {
            // With selectedOption still 0, neither branch matches, so Continue does nothing; it
            // also stays disabled until an option is chosen.
            when (selectedOption) {
                1 -> {
                    interactor.startSignUp(AnalyticsEvents.Screen.WELCOME_SCREEN, false)
                    interactor.markSetupCompleted()
                    viewState.openSignUpScreen()
                }
                2 -> {
                    interactor.onFreeSelected()
                    viewState.openFreeSetupScreen()
                }
            }
        }
    }

    fun onSignUpOptionSelected() {
        presenterScope.launch {
            // The guard skips the view updates when the same option is tapped again, for example a
            // second tap on sign-up while selectedOption is already 1.
            if (selectedOption != 1) {
                selectedOption = 1
                viewState.updateSelectedOption(selectedOption)
                viewState.setContinueEnabled(true)
            }
        }
    }

    fun onFreeOptionSelected() {
        presenterScope.launch {
            if (selectedOption != 2) {
                selectedOption = 2
                viewState.updateSelectedOption(selectedOption)
                viewState.setContinueEnabled(true)
            }
        }
    }

    fun onLoginClicked() {
        presenterScope.launch {
            viewState.openLogin()
        }
    }
}
