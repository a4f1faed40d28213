/*
 * Mutable record of a snippet. The constructors set the title, script and close-after-run flag.
 * The shared flag, package id and script structure start as false, null and null and are filled in
 * through setters.
 */
package com.server.auditor.ssh.client.database.models;

import storage.DBItem;

/** A saved command; a snippet outside any package has a null package id. */
public class SnippetDBModel extends DBItem {

    private String title;
    private String script;
    private boolean closeAfterRun;
    private boolean shared;
    /**
     * A null here never matches SnippetDBAdapter's package lookup, which compares package_id with
     * =.
     */
    private Long packageId;
    private String scriptStructure;

    public SnippetDBModel(String title, String script) {
        // Delegates to the three-argument constructor with closeAfterRun false, so a snippet built
        // from a title and a script alone starts with that flag off.
        this(title, script, false);
    }

    public SnippetDBModel(String title, String script, boolean closeAfterRun) {
        this.title = title;
        this.script = script;
        this.closeAfterRun = closeAfterRun;
    }

    public String getTitle() {
        return title;
    }

    public String getScript() {
        return script;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setCloseAfterRun(boolean closeAfterRun) {
        this.closeAfterRun = closeAfterRun;
    }

    public boolean isCloseAfterRun() {
        return closeAfterRun;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public String getScriptStructure() {
        return scriptStructure;
    }

    public void setScriptStructure(String scriptStructure) {
        this.scriptStructure = scriptStructure;
    }
}
