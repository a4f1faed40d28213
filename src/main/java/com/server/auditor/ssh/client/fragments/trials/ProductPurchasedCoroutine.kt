/*
 * Waits until the screen's lifecycle is at least STARTED, then reports the completed purchase to
 * the presenter.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast

internal suspend fun EndOfTrialScreen.ProductPurchasedCoroutine() {
    lifecycle.whenStateAtLeast(Lifecycle.State.STARTED) {
        presenter.onProductPurchased()
    }
}
