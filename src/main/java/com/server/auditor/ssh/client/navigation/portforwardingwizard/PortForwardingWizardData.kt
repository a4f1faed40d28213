package com.server.auditor.ssh.client.navigation.portforwardingwizard

import java.io.Serializable

/** What the port-forwarding wizard has gathered so far, handed from step to step. */
class PortForwardingWizardData : Serializable {
    /** The host the forwarded connections go to. */
    var destinationAddress: String? = null

    /** The port on that host. */
    var destinationPortNumber: Int? = null
}
