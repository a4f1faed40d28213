package storage;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.MultiKeyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local side of a sync: what the device holds. It collects the records changed or deleted
 * since the last sync and applies what the backend sent back. A record's fields travel as JSON;
 * links to other records travel as server ids ("parentGroupId" and "groupId" point at groups),
 * and links to records that are not synced stay on the device.
 */
public final class LocalSyncStore {

    /** One set of records: its name on the wire, its table and its links to other sets. */
    private static final class SyncSet<T extends DBItem> {
        final String name;
        final Class<T> type;
        final DbAdapterAbstract<T> adapter;
        final Map<String, String> links;

        SyncSet(String name, Class<T> type, DbAdapterAbstract<T> adapter, Map<String, String> links) {
            this.name = name;
            this.type = type;
            this.adapter = adapter;
            this.links = links;
        }
    }

    /** Fields kept on the device only: the row's own ids and status, and links to tables that are not synced. */
    private static final String[] LOCAL_ONLY_FIELDS = {"sshConfigId", "telnetConfigId", "packageId", "countAllNestedHosts"};

    private final Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            if (f.getDeclaringClass() == DBItem.class) {
                return true;
            }
            for (String name : LOCAL_ONLY_FIELDS) {
                if (name.equals(f.getName())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private List<SyncSet<?>> sets;
    private boolean deferred;

    /** The synced sets over the app's adapters, read anew for each sync. */
    private static List<SyncSet<?>> syncSets() {
        App app = App.getInstance();
        List<SyncSet<?>> sets = new ArrayList<>();
        // Order matters when applying: groups come first, so hosts and subgroups find them.
        sets.add(new SyncSet<>("groups", GroupDBModel.class, app.getGroupDBAdapter(), Map.of("parentGroupId", "groups")));
        sets.add(new SyncSet<>("hosts", HostDBModel.class, app.getHostDBAdapter(), Map.of("groupId", "groups")));
        sets.add(new SyncSet<>("snippets", SnippetDBModel.class, app.getSnippetDBAdapter(), Map.of()));
        sets.add(new SyncSet<>("ssh_keys", SshKeyDBModel.class, app.getSshKeyDBAdapter(), Map.of()));
        sets.add(new SyncSet<>("multi_keys", MultiKeyDBModel.class, app.getMultiKeyDBAdapter(), Map.of()));
        return sets;
    }

    /**
     * The device's changes since the last sync, to send with lastSynced. A record linked to a
     * record that has no server id yet waits for the next round: see hasDeferred.
     */
    public BulkModel collectChanges(String lastSynced) {
        deferred = false;
        sets = syncSets();
        BulkModel bulk = new BulkModel();
        bulk.lastSynced = lastSynced;
        bulk.sets = new LinkedHashMap<>();
        bulk.deletedSets = new LinkedHashMap<>();
        for (SyncSet<?> set : sets) {
            collect(set, bulk);
        }
        return bulk;
    }

    private <T extends DBItem> void collect(SyncSet<T> set, BulkModel bulk) {
        List<BulkModel.BulkItem> changed = new ArrayList<>();
        List<Long> deleted = new ArrayList<>();
        for (T item : set.adapter.getItemListToSync()) {
            if (item.getStatus() == DBItem.STATUS_DELETED) {
                if (item.getIdOnServer() != null) {
                    deleted.add(item.getIdOnServer());
                }
                continue;
            }
            BulkModel.BulkItem bulkItem = new BulkModel.BulkItem();
            bulkItem.id = item.getIdOnServer();
            bulkItem.localId = item.getIdInDatabase();
            bulkItem.content = gson.toJsonTree(item).getAsJsonObject();
            boolean linksResolved = true;
            for (Map.Entry<String, String> link : set.links.entrySet()) {
                JsonElement localLink = bulkItem.content.get(link.getKey());
                Long serverLink = toServerId(link.getValue(), localLink);
                linksResolved &= serverLink != null || localLink == null || localLink.isJsonNull();
                bulkItem.content.add(link.getKey(), gson.toJsonTree(serverLink));
            }
            if (linksResolved) {
                changed.add(bulkItem);
            } else {
                deferred = true;
            }
        }
        bulk.sets.put(set.name, changed);
        bulk.deletedSets.put(set.name, deleted);
    }

    /** Whether the last collected changes left records for another round. */
    public boolean hasDeferred() {
        return deferred;
    }

    /**
     * Applies the backend's answer: the device's own new records get their server ids, records
     * from elsewhere are added or updated, deletions are carried out, and what was sent counts as
     * synced from now on unless it was changed here meanwhile.
     */
    public void apply(BulkModel sent, BulkModelFullData received) {
        for (SyncSet<?> set : sets) {
            apply(set, sent, received);
        }
    }

    private <T extends DBItem> void apply(SyncSet<T> set, BulkModel sent, BulkModelFullData received) {
        List<Long> sentDeleted = sent.deletedSets.get(set.name);
        for (T item : set.adapter.getItemListToSync()) {
            if (item.getStatus() == DBItem.STATUS_DELETED && (item.getIdOnServer() == null
                    ? !wasSent(sent, set.name, item.getIdInDatabase())
                    : sentDeleted != null && sentDeleted.contains(item.getIdOnServer()))) {
                set.adapter.delete(item);
            }
        }
        List<BulkModel.BulkItem> items = received.sets == null ? null : received.sets.get(set.name);
        if (items != null) {
            List<BulkModel.BulkItem> queue = new ArrayList<>(items);
            for (int i = 0; i < queue.size(); i++) {
                BulkModel.BulkItem bulkItem = queue.get(i);
                T local = bulkItem.localId != null && wasSent(sent, set.name, bulkItem.localId)
                        ? set.adapter.getItemByLocalId(bulkItem.localId)
                        : set.adapter.getItemByRemoteId(bulkItem.id);
                JsonObject content = bulkItem.content.deepCopy();
                boolean linksResolved = true;
                for (Map.Entry<String, String> link : set.links.entrySet()) {
                    JsonElement serverLink = content.get(link.getKey());
                    Long localLink = toLocalId(link.getValue(), serverLink);
                    linksResolved &= localLink != null || serverLink == null || serverLink.isJsonNull();
                    content.add(link.getKey(), gson.toJsonTree(localLink));
                }
                if (!linksResolved && i < items.size()) {
                    queue.add(bulkItem);
                }
                if (local != null) {
                    JsonObject localContent = new Gson().toJsonTree(local).getAsJsonObject();
                    for (String name : LOCAL_ONLY_FIELDS) {
                        if (localContent.has(name)) {
                            content.add(name, localContent.get(name));
                        }
                    }
                }
                T item = gson.fromJson(content, set.type);
                item.setIdOnServer(bulkItem.id);
                item.setStatus(0);
                if (local == null) {
                    set.adapter.add(item);
                } else {
                    item.setIdInDatabase(local.getIdInDatabase());
                    set.adapter.update(item);
                }
            }
        }
        List<Long> deleted = received.deletedSets == null ? null : received.deletedSets.get(set.name);
        if (deleted != null) {
            for (Long idOnServer : deleted) {
                T local = set.adapter.getItemByRemoteId(idOnServer);
                if (local != null) {
                    set.adapter.delete(local);
                }
            }
        }
        // Rows that were sent, did not come back changed and were not changed here since are synced now too.
        for (T item : set.adapter.getItemListToSync()) {
            if (unchangedSinceSent(set, sent, item)) {
                item.setStatus(0);
                set.adapter.update(item);
            }
        }
    }

    private <T extends DBItem> boolean unchangedSinceSent(SyncSet<T> set, BulkModel sent, T item) {
        BulkModel.BulkItem sentItem = sentItem(sent, set.name, item.getIdInDatabase());
        if (sentItem == null || item.getStatus() == DBItem.STATUS_DELETED) {
            return false;
        }
        JsonObject content = gson.toJsonTree(item).getAsJsonObject();
        for (Map.Entry<String, String> link : set.links.entrySet()) {
            content.add(link.getKey(), gson.toJsonTree(toServerId(link.getValue(), content.get(link.getKey()))));
        }
        return content.equals(sentItem.content);
    }

    private static boolean wasSent(BulkModel sent, String setName, long localId) {
        return sentItem(sent, setName, localId) != null;
    }

    private static BulkModel.BulkItem sentItem(BulkModel sent, String setName, long localId) {
        List<BulkModel.BulkItem> items = sent.sets.get(setName);
        if (items != null) {
            for (BulkModel.BulkItem item : items) {
                if (item.localId != null && item.localId == localId) {
                    return item;
                }
            }
        }
        return null;
    }

    private SyncSet<?> set(String name) {
        for (SyncSet<?> set : sets) {
            if (set.name.equals(name)) {
                return set;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The server id of the linked local record, or null when it has none yet. */
    private Long toServerId(String setName, JsonElement localId) {
        if (localId == null || localId.isJsonNull()) {
            return null;
        }
        DBItem linked = set(setName).adapter.getItemByLocalId(localId.getAsLong());
        return linked == null ? null : linked.getIdOnServer();
    }

    private Long toLocalId(String setName, JsonElement idOnServer) {
        if (idOnServer == null || idOnServer.isJsonNull()) {
            return null;
        }
        DBItem linked = set(setName).adapter.getItemByRemoteId(idOnServer.getAsLong());
        return linked == null ? null : linked.getIdInDatabase();
    }
}
