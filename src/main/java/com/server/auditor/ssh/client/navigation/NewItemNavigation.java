package com.server.auditor.ssh.client.navigation;

/** The "new item" shortcut of the main screen: the section shown creates its kind of item. */
public final class NewItemNavigation {
    private NewItemNavigation() {
    }

    /** Posted when the user asks for a new item. */
    public static class Event {
    }
}
