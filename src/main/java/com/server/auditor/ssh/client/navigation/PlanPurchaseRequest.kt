package com.server.auditor.ssh.client.navigation

import java.io.Serializable

/** A plan the user chose to buy: its shown price and the store's plan id. */
data class PlanPurchaseRequest(val price: String, val planId: String) : Serializable {
    companion object {
        fun create(price: String, planId: String) = PlanPurchaseRequest(price, planId)
    }
}
