/*
 * Drives a web page screen: on first attach it sets up the view, hides the error, shows loading
 * and loads the address given at construction. The two later callbacks each hide loading and set
 * error visibility. They launch in presenterScope, so they run only while the presenter is alive.
 */
package com.server.auditor.ssh.client.help

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ProductBoardWebView

class ProductBoardWebViewPresenter(
    private val address: String
) : MvpPresenter<ProductBoardWebView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.run {
            initView()
            // Error is hidden and loading shown before loadPage, so the screen starts in a loading
            // state.
            setErrorVisible(visible = false)
            setLoadingVisible(visible = true)
            loadPage(address)
        }
    }

    fun onNetworkErrorOccurred() {
        presenterScope.launch {
            with(viewState) {
                setLoadingVisible(visible = false)
                setErrorVisible(visible = true)
            }
        }
    }

    fun onProductBoardPageSuccessfullyLoaded() {
        presenterScope.launch {
            with(viewState) {
                setLoadingVisible(visible = false)
                // Hiding the error here also clears one left by an earlier network failure.
                setErrorVisible(visible = false)
            }
        }
    }
}
