/*
 * Assembles NavigationRouter from five ServiceLocator entries and two process singletons,
 * AnalyticsTracker and StorageManager. Reading getConfigStore and getTagStore may in turn build
 * the SettingsStorage and the database dispatcher. The first getNavigationRouter call can
 * therefore set off a chain of lazy builds.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.navigation.NavigationRouter;

import analytics.AnalyticsTracker;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repository.ClockProvider;
import repository.ConfigStore;
import repository.HostDao;
import repository.InsensitiveStore;
import repository.TagStore;

final class NavigationRouterFactory extends Lambda<NavigationRouter> implements Function0<NavigationRouter> {
    public static final NavigationRouterFactory INSTANCE = new NavigationRouterFactory();

    @Override
    public final NavigationRouter invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        HostDao hostDao = serviceLocator.getHostDao();
        ConfigStore configStore = serviceLocator.getConfigStore();
        // getPreferenceStore returns a ClockProvider, which fills the router's third parameter.
        ClockProvider preferenceStore = serviceLocator.getPreferenceStore();
        InsensitiveStore insensitiveStore = serviceLocator.getInsensitiveStore();
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        Intrinsics.checkNotNullExpressionValue(analyticsTracker, "getInstance()");
        TagStore tagStore = serviceLocator.getTagStore();
        StorageManager storageManager = StorageManager.getInstance();
        // Both singletons are null-checked before the constructor runs, so the router is never
        // built with a missing tracker or StorageManager.
        Intrinsics.checkNotNullExpressionValue(storageManager, "getInstance()");
        return new NavigationRouter(hostDao, configStore, preferenceStore, insensitiveStore, analyticsTracker, tagStore, storageManager);
    }

    NavigationRouterFactory() {
        super(0);
    }
}
