package app.snippets.ui;

import android.widget.TextView;

/** One entry of the path bar: the root or the open package. */
public class PathEntry {
    public final long packageId;
    public final TextView view;

    public PathEntry(long packageId, TextView view) {
        this.packageId = packageId;
        this.view = view;
    }
}
