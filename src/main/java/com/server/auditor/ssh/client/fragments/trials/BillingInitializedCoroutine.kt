package com.server.auditor.ssh.client.fragments.trials

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast

internal suspend fun EndOfTrialScreen.BillingInitializedCoroutine() {
    // Runs the block with the lifecycle at least STARTED
    lifecycle.whenStateAtLeast(Lifecycle.State.STARTED) {
        // Skipped when null; completing an already-completed deferred changes nothing.
        billingInitializedDeferred?.complete(Unit)
        handleBillingInitialized()
    }
}
