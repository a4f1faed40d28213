package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A command kept for completion in the terminal. */
public class CompletionDBModel extends DBItem {

    private String command;

    public CompletionDBModel(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
