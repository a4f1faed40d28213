/*
 * Presents the end-of-trial screen: on first attach it sends the view the days left until
 * grantedUntilDate and starts the confetti animation, and the done button asks the view to close
 * the flow.
 */
package com.server.auditor.ssh.client.presenters.trials

import java.util.Calendar
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import sorting.DateFormats
import app.ixtelix.view.IxteLixFlowView

@InjectViewState
class EndOfTrialIxteLixStartedScreenPresenter(private val grantedUntilDate: Calendar) : MvpPresenter<IxteLixFlowView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val todayDate = Calendar.getInstance()
        // The day count is measured against the moment of first attach, so it is worked out only
        // once per presenter.
        val daysLeft = DateFormats.getDifferenceIn(grantedUntilDate, todayDate, Calendar.DATE).toInt()
        viewState.initView(daysLeft)
        viewState.playConfettiAnimation()
    }

    fun onCloseScreen() {

    }


    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }
}
