package confirmaccess;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Lays a selectable list out while it is attached to its screen. */
public final class RecyclerSelectionHelper {
    private RecyclerView recyclerView;

    public void attach(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    public void detach() {
        recyclerView = null;
    }
}
