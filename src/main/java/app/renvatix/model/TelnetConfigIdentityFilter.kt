/*
 * Predicate over shared telnet config identity links that accepts any link whose identityId equals
 * the given id, without checking isShared.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class TelnetConfigIdentityFilter(private val identityId: Long) :
    (SharedTelnetConfigIdentityDBModel) -> Boolean {

    override operator fun invoke(telnetConfigIdentity: SharedTelnetConfigIdentityDBModel): Boolean {
        return telnetConfigIdentity.identityId == identityId
    }
}
