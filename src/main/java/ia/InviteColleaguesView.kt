/*
 * Commands the presenter sends to the screen, replayed through InviteColleaguesViewState.
 * AddToEndSingle commands keep only their latest call, and a newly attached view receives it;
 * OneExecution commands run once and are then dropped.
 */
package ia

import ee.TeamMember
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** Invite colleagues to the team, share its invitation link and require 2FA of its members. */
interface InviteColleaguesView : MvpView {
    @AddToEndSingle
    fun initViews()

    @AddToEndSingle
    fun setStep(step: Int)

    @AddToEndSingle
    fun showMembers(list: List<TeamMember>)

    @OneExecution
    fun showInviting()

    @AddToEndSingle
    fun setInviteButtonEnabled(isEnabled: Boolean)

    @OneExecution
    fun showInvitationLink(url: String)

    @OneExecution
    fun hideProgress()

    @OneExecution
    fun showError(errorMessage: String)

    @OneExecution
    fun showThrottled(seconds: Int)

    @OneExecution
    fun showNetworkError()

    @OneExecution
    fun showUnknownError()

    /**
     * The two-factor switch state is one-shot, so a view that attaches later is not set on or off
     * from the queue.
     */
    @OneExecution
    fun setTwoFactorSwitchOn()

    @OneExecution
    fun setTwoFactorSwitchOff()

    @OneExecution
    fun showTwoFactorProgress()

    @OneExecution
    fun hideTwoFactorProgress()

    @OneExecution
    fun showTwoFactorHint()

    @OneExecution
    fun showTwoFactorError()

    @OneExecution
    fun hideTwoFactorError()

    @OneExecution
    fun hideTwoFactorResult()

    @OneExecution
    fun closeScreen()
}
