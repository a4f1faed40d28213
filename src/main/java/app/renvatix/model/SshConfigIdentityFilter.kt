/*
 * Predicate over shared SSH config identity links that accepts a link whose identityId equals the
 * given id, whatever its shared flag.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SshConfigIdentityFilter(private val identityId: Long) :
    (SharedSshConfigIdentityDBModel) -> Boolean {

    override operator fun invoke(sshConfigIdentity: SharedSshConfigIdentityDBModel): Boolean {
        return sshConfigIdentity.identityId == identityId
    }
}
