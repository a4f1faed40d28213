/*
 * Shows a flat list of day headers and past connections, picking a layout by each item's type.
 * Selected positions are kept in a sorted set that callers toggle, read and clear. Clicks and long
 * clicks on connection rows go to the listener with the row's current position. The selection
 * stores adapter positions, not hosts.
 */
package history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.UsedHost;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.ItemInteractListener;

/** History rows under their day headers, with a selection of positions. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    /** A day header (type 0) or a past connection (type 1). */
    public static class Item {
        public final String header;
        public final UsedHost host;

        public Item(String header) {
            this.header = header;
            this.host = null;
        }

        public Item(UsedHost host) {
            this.header = null;
            this.host = host;
        }

        /**
         * A header item has no host, so its type is 0; each constructor sets exactly one of the
         * two fields.
         */
        public int getType() {
            return host == null ? 0 : 1;
        }
    }

    private final List<Item> items;
    private final ItemInteractListener listener;
    /**
     * Sorted, so getSelectedPositions returns positions in ascending order.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private boolean loadingMore;
    private long animationDuration;

    public HistoryAdapter(List<Item> items, ItemInteractListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void toggleSelection(int position) {
        // remove returns false when the position was absent, so one call either unselects or
        // selects it; toggling 3 twice leaves the set as it was.
        if (!selected.remove(position)) selected.add(position);
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public boolean isSelectionMode() {
        return !selected.isEmpty();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clearSelection() {
        selected.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the header layout; any other type inflates the connection row.
        int layout = viewType == 0 ? R.layout.history_header_item : R.layout.history_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Item item = items.get(position);
        if (item.host == null) {
            holder.title.setText(item.header);
            // Headers stop here: they get no activated state and no click listeners.
            return;
        }
        UsedHost host = item.host;
        // Username "root" and hostname "db1" give "root@db1"; a null or empty username gives just
        // "db1".
        String user = host.getUsername() != null && !host.getUsername().isEmpty() ? host.getUsername() + "@" : "";
        holder.title.setText(user + host.getHostname());
        // With port 22 the subtitle is the connection type's text, a comma and 22; a null port
        // leaves the type alone.
        holder.subtitle.setText(host.getConnectionType() + (host.getPort() != null ? ", " + host.getPort() : ""));
        holder.itemView.setActivated(selected.contains(position));
        // The position is read at click time, not at bind time, so a row that moved reports where
        // it is now; it is NO_POSITION when the holder is no longer bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition(), holder));
        holder.itemView.setOnLongClickListener(v -> listener.onItemContextClick(holder.getBindingAdapterPosition(), holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder implements BucketHolderInfo {
        final TextView title;
        final TextView subtitle;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.history_title);
            subtitle = itemView.findViewById(R.id.history_subtitle);
        }

        @Override
        public void updateSelectionState(boolean isChecked, long animationDuration) {
            // Selection is shown only through the activated state, as in onBindViewHolder.
            itemView.setActivated(isChecked);
        }
    }
}
