/*
 * Forwards a completed purchase to the account screen's presenter.
 */
package com.server.auditor.ssh.client.navigation.account

class ProductPurchasedAction(private val screen: AccountStartScreen) {

    fun run() {
        screen.presenter.onProductPurchased()
    }
}
