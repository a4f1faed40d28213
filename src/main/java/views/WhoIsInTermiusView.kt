package views

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The "who is in" team screen: members online and the invitation link of a team trial. */
interface WhoIsInTermiusView : MvpView {
    @AddToEndSingle
    fun initView()

    @OneExecution
    fun showNetworkError()

    @OneExecution
    fun showThrottlingError(timeToUnlock: Int)

    @OneExecution
    fun showUnknownError()

    @AddToEndSingle
    fun updateInvitationLinkSectionVisibility(isVisible: Boolean)

    @OneExecution
    fun copyInvitationLink(linkUrl: String)

    @OneExecution
    fun showErrorSnackBar(errorMessage: String)

    @OneExecution
    fun resetInvitationLinkButton()
}
