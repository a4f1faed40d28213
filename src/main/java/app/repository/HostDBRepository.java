/*
 * Loads saved hosts through HostsDBAdapter and turns each stored row into a Host with toHost,
 * leaving out rows marked deleted. getHostById looks up one local id, and getAllHosts builds a new
 * list from the rows the adapter reports as not deleted.
 */
package app.repository;

import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import storage.DBItem;

/** Reads saved hosts as {@link Host}s from the host table. */
public class HostDBRepository {

    private final HostsDBAdapter hostsDBAdapter;

    public HostDBRepository(HostsDBAdapter hostsDBAdapter) {
        this.hostsDBAdapter = hostsDBAdapter;
    }

    /** Null when no host has this id or the host is deleted. */
    public Host getHostById(long id) {
        HostDBModel model = hostsDBAdapter.getItemByLocalId(id);
        // A row can still exist with the deleted status, so the status is checked as well as null.
        if (model == null || model.getStatus() == DBItem.STATUS_DELETED) {
            return null;
        }
        return toHost(model);
    }

    public List<Host> getAllHosts() {
        List<Host> hosts = new ArrayList<>();
        for (HostDBModel model : hostsDBAdapter.getItemListWhichNotDeleted()) {
            hosts.add(toHost(model));
        }
        return hosts;
    }

    /**
     * Static, so a stored row can be converted without a repository; the Host keeps the row's
     * local database id.
     */
    public static Host toHost(HostDBModel model) {
        return new Host(model.getIdInDatabase(), model.getTitle(), model.getAddress(), model.getPort(),
                model.getUsername(), model.getPassword(), model.getOsModelType(), model.getGroupId(),
                model.isShared(), model.getUpdatedAt());
    }
}
