/*
 * A single entry of the connection history, which Gson maps to and from JSON by the snake_case
 * names in the annotations. The port is boxed and may be null when the source has none. The id is
 * not one of the JSON fields; it is the database id inherited from DBItem.
 */
package com.server.auditor.ssh.client.models;

import com.google.gson.annotations.SerializedName;

import storage.DBItem;

/** One connection in the history: where to, as whom, how, and when (ISO-8601 UTC). */
public class UsedHost extends DBItem {
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("hostname")
    private String hostname;
    @SerializedName("port")
    private Integer port;
    @SerializedName("username")
    private String username;
    @SerializedName("connection_type")
    private String connectionType;

    public UsedHost(String createdAt, String hostname, Integer port, String username, String connectionType) {
        this.createdAt = createdAt;
        this.hostname = hostname;
        this.port = port;
        this.username = username;
        this.connectionType = connectionType;
    }

    /**
     * Reads the row id kept by DBItem rather than any serialized field.
     */
    public long getId() {
        return getIdInDatabase();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getHostname() {
        return hostname;
    }

    public Integer getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getConnectionType() {
        return connectionType;
    }
}
