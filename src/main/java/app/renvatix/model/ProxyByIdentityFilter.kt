/*
 * Predicate that accepts a proxy only if it is shared and its identityId equals the given id.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class ProxyByIdentityFilter(private val identityId: Long) : (ProxyDBModel) -> Boolean {

    override operator fun invoke(it: ProxyDBModel): Boolean {
        return it.identityId == identityId && it.isShared
    }
}
