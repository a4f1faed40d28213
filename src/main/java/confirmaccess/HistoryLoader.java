/*
 * Sets a single-column grid layout on a RecyclerView when attached and hands that same layout
 * manager to an optional listener. The listener has to be set before attach to be told of it;
 * detach drops only the stored manager and leaves the list's own layout manager in place.
 */
package confirmaccess;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Lays the history list out in one column and tells its listener once the layout is set. */
public final class HistoryLoader {
    private Consumer<GridLayoutManager> layoutManagerListener;
    private GridLayoutManager layoutManager;

    public void setLayoutManagerListener(Consumer<GridLayoutManager> listener) {
        layoutManagerListener = listener;
    }

    public void attach(Activity activity, RecyclerView recyclerView) {
        layoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(layoutManager);
        // With no listener registered attach still completes; a listener set afterwards is not
        // called for an earlier attach.
        if (layoutManagerListener != null) layoutManagerListener.accept(layoutManager);
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void detach() {
        layoutManager = null;
    }
}
