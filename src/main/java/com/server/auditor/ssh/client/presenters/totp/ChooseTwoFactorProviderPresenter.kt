/*
 * Presenter for a screen where the user picks a two-factor provider. On first attach it loads
 * providers through the tracker, then initialises the view. Once the list is ready it sends two
 * fixed entries. A click records the choice and forwards the constructor's action with the clicked
 * id. Every view call runs in a presenterScope coroutine.
 */
package com.server.auditor.ssh.client.presenters.totp

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host2
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.HostListView2

class ChooseTwoFactorProviderPresenter(action: String) : MvpPresenter<HostListView2>() {

    private val interactor = AnalyticsTracker.getInstance()
    private val action: String = action

    /**
     * Builds a new list on each call, in fixed order: the TOTP entry with id 0, then the Authy
     * entry with id 1.
     */
    private fun buildProviders(): List<Host2> {
        val providers: MutableList<Host2> = ArrayList()
        val totpProvider = Host2(
            0, R.drawable.ic_totp, R.string.two_factor_provider_totp_name,
            R.string.two_factor_provider_totp_description
        )
        val authyProvider = Host2(
            1, R.drawable.ic_authy_red, R.string.two_factor_provider_authy_name,
            R.string.two_factor_provider_authy_description
        )
        providers.add(totpProvider)
        providers.add(authyProvider)
        return providers
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            // initView runs only after loadProviders returns, because both calls share one
            // coroutine.
            interactor.loadProviders()
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.dismiss() }
    }

    fun onProviderClicked(id: Long) {
        presenterScope.launch {
            interactor.selectProvider(id)
            // The action string is passed through unchanged from the constructor.
            viewState.showScheduledDeletion(action, id)
        }
    }

    fun onRecyclerReady() {
        presenterScope.launch { viewState.showHosts(buildProviders()) }
    }

}
