/*
 * Reports an updated subscription to the presenter as a product purchase, immediately and without
 * lifecycle gating.
 */
package com.server.auditor.ssh.client.fragments.trials

internal fun EndOfTrialScreen.SubscriptionUpdatedCoroutine() {
    presenter.onProductPurchased()
}
