package com.server.auditor.ssh.client.models.properties

import java.io.Serializable

/** The connection properties of a local host: there are none to keep. */
class LocalProperties : Serializable
