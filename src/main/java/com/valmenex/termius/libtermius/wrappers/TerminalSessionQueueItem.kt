/*
 * Data class holding an id and a connection, with a nullable host id and a nullable QueueCallback.
 */
package com.valmenex.termius.libtermius.wrappers

import queue.QueueCallback
import com.server.auditor.ssh.client.models.connections.Connection

data class TerminalSessionQueueItem(
    val id: Long,
    val hostId: Long?,
    val connection: Connection,
    val callback: QueueCallback?
)
