/*
 * Carries one snippet between lists, editors and runs, and it can be built in three ways: from a
 * database row, as a copy of another item, or from a Parcel. The Parcel constructor reads the
 * fields in exactly the order that writeToParcel writes them. The copy constructor copies every
 * field, including execute. The database constructor leaves execute false and fills in a missing
 * structure from the script.
 */
package com.server.auditor.ssh.client.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

import app.scripts.SnippetScriptParser;

/** A snippet as lists, editors and runs hand it around. */
public class SnippetItem implements Parcelable {
    private long id;
    private String title;
    private String script;
    private boolean closeAfterRun;
    private boolean shared;
    private Long packageId;
    private String scriptStructure;
    /**
     * Set only through setExecute, the copy constructor or a Parcel, so an item built from a
     * database row starts with false.
     */
    private boolean execute;

    /**
     * Leaves both flags false and packageId and scriptStructure null.
     */
    public SnippetItem(long id, String title, String script) {
        this.id = id;
        this.title = title;
        this.script = script;
    }

    public SnippetItem(SnippetDBModel model) {
        this(model.getIdInDatabase(), model.getTitle(), model.getScript());
        closeAfterRun = model.isCloseAfterRun();
        shared = model.isShared();
        packageId = model.getPackageId();
        // A snippet saved without its structure (from the command history, or synced) gets it from its script.
        scriptStructure = model.getScriptStructure() != null
                ? model.getScriptStructure() : SnippetScriptParser.buildScriptStructure(model.getScript());
    }

    public SnippetItem(SnippetItem other) {
        this(other.id, other.title, other.script);
        closeAfterRun = other.closeAfterRun;
        shared = other.shared;
        packageId = other.packageId;
        scriptStructure = other.scriptStructure;
        execute = other.execute;
    }

    /**
     * Each read must pair with the write at the same position in writeToParcel, because moving one
     * shifts every later field. Booleans come back from ints, and any nonzero value is true.
     */
    protected SnippetItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        script = in.readString();
        closeAfterRun = in.readInt() != 0;
        shared = in.readInt() != 0;
        // readValue pairs with writeValue, so a null package id comes back null rather than 0.
        packageId = (Long) in.readValue(Long.class.getClassLoader());
        scriptStructure = in.readString();
        execute = in.readInt() != 0;
    }

    /**
     * Android rebuilds items from a Parcel through this field, which Parcelable requires.
     */
    public static final Creator<SnippetItem> CREATOR = new Creator<SnippetItem>() {
        @Override
        public SnippetItem createFromParcel(Parcel in) {
            return new SnippetItem(in);
        }

        @Override
        public SnippetItem[] newArray(int size) {
            return new SnippetItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(script);
        dest.writeInt(closeAfterRun ? 1 : 0);
        dest.writeInt(shared ? 1 : 0);
        // writeValue records the value's type along with it, so both null and a Long survive the
        // round trip.
        dest.writeValue(packageId);
        dest.writeString(scriptStructure);
        dest.writeInt(execute ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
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

    /**
     * No setter exists, and setScript does not rebuild it, so only the constructors set this
     * value.
     */
    public String getScriptStructure() {
        return scriptStructure;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }
}
