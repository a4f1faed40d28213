package com.server.auditor.ssh.client.help

/** The help desk screen: shows the product board or the licences page. */
interface ActivityView {
    fun showProductBoard(address: String)

    fun showLicenses()
}
