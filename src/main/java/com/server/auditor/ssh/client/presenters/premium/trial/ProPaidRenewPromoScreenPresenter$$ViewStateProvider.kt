/*
 * Supplies the Moxy view state for the renew promo presenter, so every view command it issues goes
 * through a FlowViewState instance.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.FlowViewState

open class `ProPaidRenewPromoScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FlowViewState()
    }
}
