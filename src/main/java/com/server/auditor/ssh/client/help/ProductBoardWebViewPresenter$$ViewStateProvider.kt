/*
 * Supplies Moxy with a new ProductBoardWebViewState as the view state for
 * ProductBoardWebViewPresenter.
 */
package com.server.auditor.ssh.client.help

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ProductBoardWebViewState

class `ProductBoardWebViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ProductBoardWebViewState()
    }
}
