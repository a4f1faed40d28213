/*
 * Exposes the main screen's drawer notification badge through NotificationsInteractor, and keeps
 * the host, config, clock, storage, tag and analytics objects that its constructor is given.
 * Observers get the badge as a LiveData to watch for changes.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.app.StorageManager;

import analytics.AnalyticsTracker;
import repository.ClockProvider;
import repository.ConfigStore;
import repository.HostDao;
import repository.InsensitiveStore;
import repository.TagStore;

/** Routes the main screen's navigation and holds the notification badge of its drawer. */
public final class NavigationRouter implements NotificationsInteractor {
    private final HostDao hostDao;
    private final ConfigStore configStore;
    private final ClockProvider clockProvider;
    private final InsensitiveStore insensitiveStore;
    private final AnalyticsTracker analyticsTracker;
    private final TagStore tagStore;
    private final StorageManager storageManager;
    /**
     * The mutable holder is private. The getter hands it out typed as LiveData, so anything
     * holding only a NotificationsInteractor can observe the badge but has no setter.
     */
    private final MutableLiveData<NotificationsBadge> notificationsBadge = new MutableLiveData<>();

    public NavigationRouter(HostDao hostDao, ConfigStore configStore, ClockProvider clockProvider, InsensitiveStore insensitiveStore,
                            AnalyticsTracker analyticsTracker, TagStore tagStore, StorageManager storageManager) {
        this.hostDao = hostDao;
        this.configStore = configStore;
        this.clockProvider = clockProvider;
        this.insensitiveStore = insensitiveStore;
        this.analyticsTracker = analyticsTracker;
        this.tagStore = tagStore;
        this.storageManager = storageManager;
    }

    /**
     * Returns the same holder on every call, so every observer watches one shared value.
     */
    @Override
    public LiveData<NotificationsBadge> getNotificationsBadge() {
        return notificationsBadge;
    }
}
