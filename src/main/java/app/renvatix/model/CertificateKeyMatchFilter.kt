/*
 * Predicate that accepts a certificate only when its keyId equals the idInDatabase of the key
 * given at construction.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal class CertificateKeyMatchFilter(private val key: SshKeyDBModel) :
    (SshCertificateDBModel) -> Boolean {
    override fun invoke(it: SshCertificateDBModel): Boolean {
        return it.keyId == key.idInDatabase
    }

}
