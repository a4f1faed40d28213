package com.server.auditor.ssh.client.fragments.trials

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.l0_2

/**
 * Same presenter call as SubscriptionUpdatedCoroutine, but this one suspends.
 */
internal suspend fun EndOfTrialScreen.ProductPurchasedCoroutine() {
    l0_2.d(getLifecycle(), Lifecycle.State.STARTED) {
        presenter.onPurchaseStateChanged()
    }
}
