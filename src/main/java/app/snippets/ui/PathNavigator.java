/*
 * Builds the path bar as a row of TextViews, one entry for the root and at most one for the open
 * package. showPath clears the row and the entry list, then rebuilds them. Every entry view
 * carries a PathItemTag with its package id and gets the click and drag listeners passed into the
 * constructor, so the host tells entries apart by tag. The entry list follows the row's children
 * in order, and findPathEntry uses it to map a view from a drag event back to its entry, which
 * highlight and clearHighlight then tint.
 */
package app.snippets.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

import java.util.ArrayList;
import java.util.List;

import app.path.PathItemTag;

/** The path bar over the snippets list: "Snippets", then the open package. Snippets dropped on the root leave their package. */
public class PathNavigator {
    private final Activity activity;
    private final LinearLayout layout;
    private final View.OnClickListener clickListener;
    private final View.OnDragListener dragListener;
    private final SnippetPackageDBAdapter packageAdapter;
    /**
     * Holds one PathEntry per view in the layout, in the same order, and is rebuilt on every
     * showPath call.
     */
    private final List<PathEntry> entries = new ArrayList<>();

    public PathNavigator(Activity activity, LinearLayout layout, View.OnClickListener clickListener,
                         View.OnDragListener dragListener, SnippetPackageDBAdapter packageAdapter) {
        this.activity = activity;
        this.layout = layout;
        this.clickListener = clickListener;
        this.dragListener = dragListener;
        this.packageAdapter = packageAdapter;
    }

    /** -1 shows the root alone. */
    public void showPath(long packageId) {
        // The views and the entry list are cleared together, so no entry outlives its view.
        layout.removeAllViews();
        entries.clear();
        addEntry(-1L, activity.getString(R.string.snippets_title));
        if (packageId != -1L) {
            // A package id the adapter cannot find leaves the root entry alone in the bar.
            SnippetPackageDBModel model = packageAdapter.getItemByLocalId(packageId);
            if (model != null) {
                // The label gets a " / " prefix, so the row reads as the root title, a slash, then
                // the package label.
                addEntry(packageId, " / " + model.getLabel());
            }
        }
    }

    private void addEntry(long packageId, String title) {
        TextView view = new TextView(activity);
        view.setText(title);
        view.setPadding(8, 16, 8, 16);
        view.setTag(new PathItemTag(packageId));
        view.setOnClickListener(clickListener);
        view.setOnDragListener(dragListener);
        layout.addView(view);
        entries.add(new PathEntry(packageId, view));
    }

    /**
     * Matches by identity, so only views made by the last showPath call are found; any other view
     * gives null.
     */
    public PathEntry findPathEntry(View view) {
        for (PathEntry entry : entries) {
            if (entry.view == view) {
                return entry;
            }
        }
        return null;
    }

    public void highlight(PathEntry entry) {
        // Translucent blue with alpha 60 out of 255, so the title stays readable over it.
        entry.view.setBackgroundColor(Color.argb(60, 44, 140, 255));
    }

    public void clearHighlight(PathEntry entry) {
        entry.view.setBackgroundColor(Color.TRANSPARENT);
    }
}
