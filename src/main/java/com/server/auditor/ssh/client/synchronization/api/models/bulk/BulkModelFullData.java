package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The backend's answer to a full sync: the server time to sync from next time, per set the records
 * changed since the device's last sync (the device's own new records come back with their
 * local_id and new server id) and the server ids deleted since then.
 */
public class BulkModelFullData {
    @SerializedName("now")
    public String now;

    @SerializedName("sets")
    public Map<String, List<BulkModel.BulkItem>> sets;

    @SerializedName("deleted_sets")
    public Map<String, List<Long>> deletedSets;
}
