/*
 * Reads the not-deleted item lists of the group and host adapters fresh on each call. Groups are
 * returned as the database models, while each host row is mapped to a Host model through
 * HostDBRepository.toHost.
 */
package datasources

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host
import app.repository.HostDBRepository

/** The groups and hosts a host picker shows, deleted ones left out. */
class HostSelectionDataSource(
    private val groupDataSource: GroupDBAdapter,
    private val hostDataSource: HostsDBAdapter,
) {
    fun getGroups(): List<GroupDBModel> = groupDataSource.itemListWhichNotDeleted

    fun getHosts(): List<Host> = hostDataSource.itemListWhichNotDeleted.map { HostDBRepository.toHost(it) }
}
