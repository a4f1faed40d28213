package com.server.auditor.ssh.client.synchronization.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The account's sync settings as the backend keeps them. */
public class SASettings {
    @SerializedName("settings")
    public final Map<String, Object> settings;

    public SASettings(Map<String, Object> settings) {
        this.settings = settings;
    }
}
