package com.server.auditor.ssh.client.ssh.creators.common.base;

/** Makes one new object of a kind, e.g. the transport of a session. */
public interface Creator<T> {
    T create();
}
