package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * What a device sends in a full sync: the time of its last sync and, per set of records
 * ("groups", "hosts", "snippets", "ssh_keys"), the records it changed since then and the server ids
 * of those it deleted.
 */
public class BulkModel {
    @SerializedName("last_synced")
    public String lastSynced;

    @SerializedName("sets")
    public Map<String, List<BulkItem>> sets;

    @SerializedName("deleted_sets")
    public Map<String, List<Long>> deletedSets;

    /** One record: its server id (null while new), this device's id for it, and its fields. */
    public static class BulkItem {
        @SerializedName("id")
        public Long id;

        @SerializedName("local_id")
        public Long localId;

        @SerializedName("content")
        public JsonObject content;
    }

    /** The changed records of one set; a set this sync does not carry is empty. */
    private List<BulkItem> set(String name) {
        List<BulkItem> items = sets == null ? null : sets.get(name);
        return items == null ? List.of() : items;
    }

    public List<BulkItem> getGroups() {
        return set("groups");
    }

    public List<BulkItem> getHosts() {
        return set("hosts");
    }

    public List<BulkItem> getKnownHosts() {
        return set("known_hosts");
    }

    public List<BulkItem> getMSnippetBulks() {
        return set("snippets");
    }

    public List<BulkItem> getPfRules() {
        return set("pf_rules");
    }

    public List<BulkItem> getProxies() {
        return set("proxies");
    }

    public List<BulkItem> getSshConfigs() {
        return set("ssh_configs");
    }

    public List<BulkItem> getSshIdentities() {
        return set("identities");
    }

    public List<BulkItem> getSshKeys() {
        return set("ssh_keys");
    }

    public List<BulkItem> getTags() {
        return set("tags");
    }

    public List<BulkItem> getTelnetConfigs() {
        return set("telnet_configs");
    }
}
