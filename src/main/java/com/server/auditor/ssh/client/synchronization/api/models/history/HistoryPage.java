package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.models.UsedHost;

import java.util.List;

/** A page of the account's connection history, newest first, and how many entries there are in all. */
public class HistoryPage {
    @SerializedName("objects")
    public List<Entry> objects;

    @SerializedName("total")
    public int total;

    /** One entry: its server id and the connection. */
    public static class Entry {
        @SerializedName("id")
        public long id;

        @SerializedName("connection")
        public UsedHost connection;
    }
}
