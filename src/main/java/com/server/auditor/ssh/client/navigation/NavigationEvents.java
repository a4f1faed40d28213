package com.server.auditor.ssh.client.navigation;

/** Events of the main screen's navigation. */
public final class NavigationEvents {
    /** The "new item" hotkey was pressed in the current section. */
    public static final class NewItemEvent {
    }

    private NavigationEvents() {
    }
}
