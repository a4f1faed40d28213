/*
 * The shared base of each protocol's properties. The port starts at 0 and the identity at null
 * until they are set, and Serializable lets a subclass pass through Java serialization.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;

import java.io.Serializable;

/** Port and login of one protocol of a connection. */
public abstract class ConnectionRemoteProperties implements Serializable {
    private int port;
    private Identity identity;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
