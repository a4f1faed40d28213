package com.server.auditor.ssh.client.navigation

/** The text of the bell badge in the drawer headers. */
class NotificationsBadge(val text: String)
