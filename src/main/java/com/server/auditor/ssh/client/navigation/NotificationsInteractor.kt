package com.server.auditor.ssh.client.navigation

import androidx.lifecycle.LiveData

/** Gives the current notification badge of the bell in the drawer headers. */
interface NotificationsInteractor {
    fun getNotificationsBadge(): LiveData<NotificationsBadge>
}
