package app.path;

/** The tag of an entry of the path bar: the package it stands for, -1 for the root. */
public class PathItemTag {
    public final long packageId;

    public PathItemTag(long packageId) {
        this.packageId = packageId;
    }
}
