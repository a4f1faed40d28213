/*
 * Predicate that accepts a group only when both its SSH and telnet config ids equal the given
 * ones, where null matches only null.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class GroupConfigMatchFilter(
    private val sshConfigId: Long?,
    private val telnetConfigId: Long?
) : (GroupDBModel) -> Boolean {
    override fun invoke(group: GroupDBModel): Boolean {
        return group.sshConfigId == sshConfigId && group.telnetConfigId == telnetConfigId
    }
}
