package app.renvatix.model

import com.server.auditor.ssh.client.database.models.IdentityDBModel

/**
 * True for a shared identity when ProxyIdentityFilter matches nothing in shareModel.proxies.
 */
internal class UnusedSharedIdentityFilter(private val shareModel: ShareModel) :
    (IdentityDBModel) -> Boolean {
    override fun invoke(identity: IdentityDBModel): Boolean {
        return identity.isShared && FilterUtils.filter(
            shareModel.proxies,
            SharingHelper.ProxyIdentityFilter(identity)
        ).isEmpty()
    }

}
