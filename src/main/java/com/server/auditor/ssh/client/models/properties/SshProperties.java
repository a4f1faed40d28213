package com.server.auditor.ssh.client.models.properties;

/** SSH settings of a connection; mosh runs over an SSH login. */
public class SshProperties extends ConnectionRemoteProperties {
    private boolean useMosh;

    public boolean isUseMosh() {
        return useMosh;
    }

    public void setUseMosh(boolean useMosh) {
        this.useMosh = useMosh;
    }
}
