/*
 * On first view attach, initializes the view, starts the confetti animation and marks the welcome
 * screen as seen in shared preferences, using the same key as WelcomeScreenPresenter. The done
 * button hands result code 2 to the view's finishWithResult.
 */
package com.server.auditor.ssh.client.presenters.welcome

import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import app.login.ConfettiView
import moxy.MvpPresenter
import moxy.presenterScope

class ProTrialAccountSuccessfullyRegisteredPresenter : MvpPresenter<ConfettiView>() {
    /**
     * apply() saves the flag asynchronously, so the write does not block the coroutine that also
     * drives the animation.
     */
    private fun setWelcomeSeen() {
        AppStorage.getInstance().preferences.edit()
            .putBoolean(WelcomeScreenPresenter.WELCOME_SCREEN_KEY, true).apply()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            viewState.playConfettiAnimation()
            setWelcomeSeen()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
        }
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.finishWithResult(2)
        }
    }
}
