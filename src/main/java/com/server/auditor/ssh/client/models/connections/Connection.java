/*
 * Holds a host with one set of properties per protocol in an insertion-ordered map. The
 * connection's type picks the entry that getProperties and getTitle read. setConfig fills in the
 * type only while it is still null, so the first protocol configured wins until setType overrides
 * it. The copy constructor builds a new map that holds the same property objects.
 */
package com.server.auditor.ssh.client.models.connections;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.LinkedHashMap;
import java.util.Map;

import types.ConnectionType;

/**
 * A connection to a host address with one set of properties per protocol; the type is the first
 * protocol configured.
 */
public class Connection extends BaseConnection {
    private final String host;
    private String alias;
    private String uuid;
    private String colorScheme;
    /**
     * Each protocol appears in the order it was first set; setting it again replaces the value but
     * keeps its position.
     */
    private final LinkedHashMap<ConnectionType, ConnectionRemoteProperties> configs = new LinkedHashMap<>();

    public Connection(String host) {
        this.host = host;
    }

    /**
     * A shallow copy: the map is new, but the property objects are shared, so changing a port
     * through the copy also changes it on the original. hostId and type come from BaseConnection.
     */
    protected Connection(Connection other) {
        this(other.host);
        hostId = other.hostId;
        type = other.type;
        alias = other.alias;
        uuid = other.uuid;
        colorScheme = other.colorScheme;
        configs.putAll(other.configs);
    }

    public String getHost() {
        return host;
    }

    public void setConfig(ConnectionType connectionType, ConnectionRemoteProperties properties) {
        // For example, setConfig(telnet, …) and then setConfig(ssh, …) leave the type as telnet.
        if (type == null) type = connectionType;
        configs.put(connectionType, properties);
    }

    public ConnectionRemoteProperties getConfig(ConnectionType connectionType) {
        return configs.get(connectionType);
    }

    public SshProperties getSshProperties() {
        // Returns null when no ssh entry exists. It throws ClassCastException if something other
        // than SshProperties was stored under ssh.
        return (SshProperties) configs.get(ConnectionType.ssh);
    }

    public TelnetProperties getTelnetProperties() {
        return (TelnetProperties) configs.get(ConnectionType.telnet);
    }

    /** The properties of the connection's own type. */
    public ConnectionRemoteProperties getProperties() {
        // Returns null while the type is unset or when no properties exist for that type.
        return configs.get(type);
    }

    public Map<ConnectionType, ConnectionRemoteProperties> getConfigs() {
        // Returns the live map, so changes made through it show here and skip setConfig's rule for
        // setting the type.
        return configs;
    }

    public void setType(ConnectionType type) {
        this.type = type;
    }

    /** The alias, else user@host as shown on tabs and lists. */
    public String getTitle() {
        // An empty alias counts as none. For example, with no alias, username "root" and host
        // "db1" the title is "root@db1", and with no username it is just "db1".
        if (alias != null && !alias.isEmpty()) return alias;
        ConnectionRemoteProperties properties = getProperties();
        if (properties != null && properties.getIdentity() != null && properties.getIdentity().getUsername() != null) {
            return properties.getIdentity().getUsername() + "@" + host;
        }
        return host;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    /** A copy for a new session: same host, protocols and logins, no session id yet. */
    public Connection cloneConnection() {
        // The result is an ActiveConnection built from this one, typed as Connection.
        return new ActiveConnection(this);
    }
}
