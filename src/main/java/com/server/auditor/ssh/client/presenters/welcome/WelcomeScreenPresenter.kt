package com.server.auditor.ssh.client.presenters.welcome

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import la.WelcomeScreenView
import moxy.MvpPresenter

/**
 * The welcome carousel of the first launch: next walks the slides and, past the last one, opens
 * the pick-your-setup choice; sign up and log in leave the carousel at once. Back walks the slides
 * back and, on the first one, closes the flow without a choice.
 */
class WelcomeScreenPresenter : MvpPresenter<WelcomeScreenView>() {
    private var currentSlide = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initViews()
        viewState.initWelcomeSlider(SLIDES)
        viewState.updateLoginButtonVisibility(!AppStorage.getInstance().isLoggedIn)
        viewState.preSelectedSlide(currentSlide)
        viewState.playSlideAnimation(currentSlide)
    }

    fun onPageSelected(position: Int) {
        currentSlide = position
        if (position > 0) {
            viewState.changeImNewButtonToNext()
        }
        viewState.playSlideAnimation(position)
    }

    fun onNextClicked() {
        if (currentSlide < SLIDES.lastIndex) {
            viewState.selectSlide(currentSlide + 1)
        } else {
            viewState.showPickYourSetupScreen()
        }
    }

    fun onLoginClicked() {
        viewState.showLoginScreen()
    }

    fun onSignUpClicked() {
        viewState.showSignUpScreen()
    }

    fun onBackPressed() {
        if (currentSlide > 0) {
            viewState.selectSlide(currentSlide - 1)
        } else {
            viewState.finishNotInitiated()
        }
    }

    /** A swipe by the user; the slides follow the finger, nothing else changes. */
    fun onWelcomeBackCancelled() = Unit

    companion object {
        /** Set once the welcome flow ends with a setup: free, or an account. */
        const val WELCOME_SCREEN_KEY = "welcome_screen_shown"
        const val KEY_WELCOME_SHOWN = WELCOME_SCREEN_KEY

        /** The title of each slide. */
        val SLIDES = listOf(R.string.welcome_slide_connect, R.string.welcome_slide_sync, R.string.welcome_slide_secure)
    }
}
