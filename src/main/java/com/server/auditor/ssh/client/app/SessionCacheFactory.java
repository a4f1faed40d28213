/*
 * Creates a new SessionCache without arguments for ServiceLocator's sessionCache lazy, which
 * getRuleStore returns. Building it needs no other locator entry.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import session.SessionCache;

import kotlin.jvm.internal.Lambda;

final class SessionCacheFactory extends Lambda<SessionCache> implements Function0<SessionCache> {
    public static final SessionCacheFactory INSTANCE = new SessionCacheFactory();

    @Override
    public final SessionCache invoke() {
        return new SessionCache();
    }

    SessionCacheFactory() {
        super(0);
    }
}
