package com.server.auditor.ssh.client.database.models.config;

import storage.DBItem;

/** Telnet settings of a host or group. */
public class TelnetRemoteConfigDBModel extends DBItem {
}
