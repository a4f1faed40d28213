package com.server.auditor.ssh.client.synchronization

/** Posted on the app's event bus when a subscription has been bought or restored. */
class SubscriptionRestoredEvent
