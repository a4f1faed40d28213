/*
 * Binds open terminal connections to rows and keeps a set of selected positions. Each bind asks
 * the session manager whether the connection's session is live to choose the status text, and
 * marks the row activated when its position is selected. Taps, long presses and the disconnect
 * button are forwarded to ItemListener with the holder's current binding position, and the holder
 * itself serves as the BucketHolderInfo.
 */
package connections;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.renvatix.model.BucketHolderInfo;
import terminal.TerminalConnectionHolder;

/** Rows of the open terminal connections, with a selection of positions. */
public class ConnectionsAdapter extends RecyclerView.Adapter<ConnectionsAdapter.ViewHolder> {

    /** One row: an open connection. */
    public static class ConnectionItem {
        public final ActiveConnection connection;

        public ConnectionItem(ActiveConnection connection) {
            this.connection = connection;
        }
    }

    public interface ItemListener {
        boolean onItemClick(int position, BucketHolderInfo holderInfo);

        boolean handleItemClick(int position, Point p, BucketHolderInfo holderInfo);

        void onItemSelect(int position, BucketHolderInfo holderInfo);

        void onDisconnectClicked(int position);
    }

    private final List<ConnectionItem> items;
    private final ItemListener listener;
    /**
     * A sorted set, so positions come out in ascending order: toggling 5 and then 2 gives [2, 5]
     * from getSelectedPositions.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private boolean gridMode;
    private long selectionDelay;

    public ConnectionsAdapter(List<ConnectionItem> items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setSelectionDelay(long selectionDelay) {
        this.selectionDelay = selectionDelay;
    }

    public void toggleSelection(int position) {
        // remove returns false when the position was not selected, so the same call adds it;
        // toggling the same position again removes it.
        if (!selected.remove(position)) selected.add(position);
        notifyItemChanged(position);
    }

    public List<Integer> getSelectedPositions() {
        // A fresh list, so callers cannot change the selection through what is returned.
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clearSelection() {
        // Only the set is cleared; rows already bound keep their activated state until they are
        // bound again.
        selected.clear();
    }

    /** The row's place in the list, one row high per position. */
    public Rect getItemBounds(int position) {
        // Units are positions rather than pixels: position 3 gives left 0, top 3, right 1, bottom
        // 4.
        return new Rect(0, position, 1, position + 1);
    }

    public int getSelectionOffset() {
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.terminal_connection_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ActiveConnection connection = items.get(position).connection;
        TerminalConnectionHolder connectionHolder =
                SessionManager.getInstance().getTerminalConnectionHolder((int) connection.getId());
        // A missing holder or a holder without a session counts as disconnected.
        boolean connected = connectionHolder != null && connectionHolder.getSession() != null
                && connectionHolder.getSession().isConnected();
        holder.title.setText(connection.getTitle());
        holder.status.setText(connected ? R.string.connection_state_connected : R.string.connection_state_disconnected);
        holder.itemView.setActivated(selected.contains(position));
        // The position is read when the click happens, so a row moved since binding reports where
        // it is now; a tap goes to onItemSelect and a long press to onItemClick.
        holder.itemView.setOnClickListener(v -> listener.onItemSelect(holder.getBindingAdapterPosition(), holder));
        holder.itemView.setOnLongClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition(), holder));
        holder.disconnect.setOnClickListener(v -> listener.onDisconnectClicked(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder implements BucketHolderInfo {
        final TextView title;
        final TextView status;
        final View disconnect;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.connection_title);
            status = itemView.findViewById(R.id.connection_status);
            disconnect = itemView.findViewById(R.id.disconnect_button);
        }

        @Override
        public void updateSelectionState(boolean isChecked, long animationDuration) {
            // Selection is shown only through the activated flag, the same one onBindViewHolder
            // sets from the selected set.
            itemView.setActivated(isChecked);
        }
    }
}
