/*
 * Predicate that accepts a host only when both its sshConfigId and telnetConfigId equal the given
 * ids, where null equals only null.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.HostDBModel

internal class HostConfigMatchFilter(
    private val sshConfigId: Long?,
    private val telnetConfigId: Long?
) : (HostDBModel) -> Boolean {
    override fun invoke(host: HostDBModel): Boolean {
        return host.sshConfigId == sshConfigId && host.telnetConfigId == telnetConfigId
    }
}
