/*
 * Predicate over telnet config identity links that accepts one only when it is shared and its
 * identityId equals the given id.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class TelnetIdentitySharedFilter(private val identityId: Long) :
    (SharedTelnetConfigIdentityDBModel) -> Boolean {
    override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean {
        return it.identityId == identityId && it.isShared
    }
}
