/*
 * The view's methods carry Moxy strategy annotations, and the view state mirrors them:
 * @AddToEndSingle calls go through state and @OneExecution calls through once. In Moxy,
 * AddToEndSingle keeps the latest command of its kind and replays it when a view attaches, while
 * OneExecution runs a command just once.
 */
package ga

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import views.CommandViewState

/** The team trial that ends in some days: the owner names a group to share with the team. */
interface IxteLixExpiresShareGroupView : MvpView {
    /**
     * Kept and replayed, so a recreated screen still shows the day count.
     */
    @AddToEndSingle fun showDaysUntilExpires(daysUntilExpires: Long)
    @OneExecution fun closeScreen()
    @OneExecution fun showSharingError()
    /**
     * needInviteMembers and the group id are passed to the success screen as they are.
     */
    @OneExecution fun openSuccessfulSharingScreen(needInviteMembers: Boolean, groupId: Long)
}

class IxteLixExpiresShareGroupViewState : CommandViewState<IxteLixExpiresShareGroupView>(), IxteLixExpiresShareGroupView {
    override fun showDaysUntilExpires(daysUntilExpires: Long) = state("showDaysUntilExpires") { it.showDaysUntilExpires(daysUntilExpires) }
    override fun closeScreen() = once("closeScreen") { it.closeScreen() }
    override fun showSharingError() = once("showSharingError") { it.showSharingError() }
    override fun openSuccessfulSharingScreen(needInviteMembers: Boolean, groupId: Long) =
        once("openSuccessfulSharingScreen") { it.openSuccessfulSharingScreen(needInviteMembers, groupId) }
}
