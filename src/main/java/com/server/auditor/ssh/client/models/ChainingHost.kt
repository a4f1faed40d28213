package com.server.auditor.ssh.client.models

import java.io.Serializable

/** A host's chain: the saved hosts to go through, in order, before the host itself. */
data class ChainingHost(val hostIds: ArrayList<Long> = arrayListOf()) : Serializable
