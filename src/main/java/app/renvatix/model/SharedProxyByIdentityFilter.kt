/*
 * Predicate that accepts a proxy only when it is shared and linked to the given identity id.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class SharedProxyByIdentityFilter(private val identityId: Long) :
    (ProxyDBModel) -> Boolean {

    override operator fun invoke(proxy: ProxyDBModel): Boolean {
        return proxy.identityId == identityId && proxy.isShared
    }

}
