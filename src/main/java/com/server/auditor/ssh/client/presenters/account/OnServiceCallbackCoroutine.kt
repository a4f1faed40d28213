/*
 * Dispatches on the bundle's "bundle_action" string: logout shows the logout dialog, five listed
 * actions all call syncAfterAction, and any other value does nothing.
 */
package com.server.auditor.ssh.client.presenters.account

import kotlinx.coroutines.CoroutineScope
import android.os.Bundle

/**
 * Expressive coroutine wrapper for onServiceCallback suspend.
 */
internal class OnServiceCallbackCoroutine(
    private val bundle: Bundle?,
    private val presenter: AccountStartScreenPresenter,
) {
    suspend operator fun invoke(stage: CoroutineScope) {
        // A null bundle returns early; a missing key yields the empty default, which matches no
        // branch.
        val bundleAction = bundle?.getString("bundle_action", "") ?: return

        when (bundleAction) {
            "action_logout" -> presenter.viewState.showLogoutDialog()

            "action_activate_current_mobile_device",
            "action_full_profile_bulk_sync",
            "action_full_sync",
            "action_first_sync",
            "action_reload_all_data" -> presenter.syncAfterAction()
        }
    }
}
