/*
 * Accepts an identity only when it is in the given list and helper.identityMatchesKey matches it
 * to the key's database id. Short-circuiting skips the helper for identities that are not in the
 * list.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal class SharedIdentityInKeyFilter(
    private val identities: List<IdentityDBModel>,
    private val helper: SharingHelper,
    private val key: SshKeyDBModel
) : (IdentityDBModel) -> Boolean {
    override fun invoke(identity: IdentityDBModel): Boolean =
            identities.contains(identity) && helper.identityMatchesKey(
                identity,
                key.idInDatabase
            )
}
