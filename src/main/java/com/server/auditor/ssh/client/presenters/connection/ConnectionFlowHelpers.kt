/*
 * Small helpers that the connection flow presenter builds. One reports the flow's host id, one
 * writes a port into a stored host, one fills the SSH, Mosh or Telnet properties of a Connection
 * held in memory, and one reads stored SSH keys. The settings repository changes the Connection it
 * was given in place, so a presenter holding that same object sees the new settings when it starts
 * a session.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.models.properties.TelnetProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import types.ConnectionType

/** The saved host the flow is about, if any. */
class ConnectionIdProvider(private val hostId: Long?) {
    /**
     * Null when there is no host id; otherwise the Long is narrowed to Int.
     */
    fun currentId(): Int? = hostId?.toInt()
}

/** Writes what the flow learned (port, protocol) into the saved host. */
class ConnectionSaveHelper {
    fun saveSsh(hostId: Long, port: Int?) = savePort(hostId, port)

    fun saveMosh(hostId: Long, port: Int?, command: String) = savePort(hostId, port)

    fun saveTelnet(hostId: Long, port: Int?) = savePort(hostId, port)

    /**
     * The port may be null and is stored as it is; the update time is stamped so the change counts
     * as newer.
     */
    private fun savePort(hostId: Long, port: Int?) {
        // When no stored host has this local id, nothing is written.
        val host = App.getInstance().hostDBAdapter.getItemByLocalId(hostId) ?: return
        host.port = port
        host.updatedAt = System.currentTimeMillis()
        App.getInstance().hostDBWriter.putItem(host)
    }
}

/** The connection being set up: each protocol's settings as the user entered them. */
class ConnectionSettingsRepository(val connection: Connection) {
    fun saveSshSettings(port: String) {
        connection.type = ConnectionType.ssh
        // Creates and registers SSH properties when the connection has none, so the callers that
        // follow can read sshProperties.
        val properties = connection.sshProperties ?: SshProperties().also { connection.setConfig(ConnectionType.ssh, it) }
        // An empty or non-numeric port falls back to 22: "2222" gives 2222, while "" or "ssh"
        // gives 22.
        properties.port = port.toIntOrNull() ?: DEFAULT_SSH_PORT
        // Clears the Mosh flag, so choosing SSH after Mosh leaves plain SSH.
        properties.isUseMosh = false
    }

    fun saveMoshSettings(port: String, command: String) {
        // Runs first so that SSH properties exist before the flag is set; it also sets the type to
        // ssh, which the line after next overwrites with mosh, so this order must stay.
        saveSshSettings(port)
        connection.sshProperties.isUseMosh = true
        connection.type = ConnectionType.mosh
    }

    fun saveTelnetSettings(port: String) {
        connection.type = ConnectionType.telnet
        val properties = connection.telnetProperties ?: TelnetProperties().also { connection.setConfig(ConnectionType.telnet, it) }
        // An unparsable port falls back to 23.
        properties.port = port.toIntOrNull() ?: DEFAULT_TELNET_PORT
        // Keeps a Telnet identity that is already set, otherwise takes the SSH identity, which may
        // also be null.
        properties.identity = properties.identity ?: connection.sshProperties?.identity
    }

    companion object {
        const val DEFAULT_SSH_PORT = 22
        const val DEFAULT_TELNET_PORT = 23
    }
}

/** The stored SSH keys. */
class SshKeyRepository {
    /**
     * The database read runs on the IO dispatcher, so callers must be in a coroutine.
     */
    suspend fun getKey(id: Long): SshKeyDBModel = withContext(Dispatchers.IO) {
        App.getInstance().sshKeyDBAdapter.getItemByLocalId(id)
    }

    /**
     * Reads only keys not marked deleted, on the caller's thread.
     */
    fun getKeys(): List<SshKeyDBModel> = App.getInstance().sshKeyDBAdapter.itemListWhichNotDeleted
}
