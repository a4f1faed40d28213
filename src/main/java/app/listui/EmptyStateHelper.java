/*
 * Shows or hides a RecyclerView by its adapter's row count. attach registers one observer on the
 * adapter already set, and the observer re-checks the count whenever rows change, are inserted or
 * are removed. detach unregisters it and clears the stored view.
 */
package app.listui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Hides a list's rows view while its adapter has no rows. */
public class EmptyStateHelper {
    private RecyclerView recyclerView;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // INVISIBLE rather than GONE keeps the list's layout space. A null adapter counts as
            // having rows, so the list stays visible.
            recyclerView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public void attach(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(observer);
        }
    }

    public void detach() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().unregisterAdapterDataObserver(observer);
        }
        recyclerView = null;
    }
}
