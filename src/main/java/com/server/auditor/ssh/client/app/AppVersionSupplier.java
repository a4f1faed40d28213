/*
 * Reads the app version from StorageManager on every invoke. ServiceLocator exposes this function
 * itself through getAppVersion, so each call gets a fresh read.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class AppVersionSupplier extends Lambda<Integer> implements Function0<Integer> {
    public static final AppVersionSupplier INSTANCE = new AppVersionSupplier();

    AppVersionSupplier() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        return StorageManager.getInstance().getAppVersion();
    }
}
