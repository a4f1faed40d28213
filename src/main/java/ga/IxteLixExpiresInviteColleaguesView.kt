package ga

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import views.CommandViewState

/** The team trial that ends in some days: the owner invites colleagues by the team's invitation link. */
interface IxteLixExpiresInviteColleaguesView : MvpView {
    @OneExecution fun dismiss()
}

class IxteLixExpiresInviteColleaguesViewState : CommandViewState<IxteLixExpiresInviteColleaguesView>(), IxteLixExpiresInviteColleaguesView {
    override fun dismiss() = once("dismiss") { it.dismiss() }
}
