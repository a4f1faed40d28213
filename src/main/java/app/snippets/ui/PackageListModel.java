/*
 * A RecyclerView adapter over rows that are headers, packages or snippets; each row picks its view
 * type from which of its fields is set. Package and snippet holders report clicks, long clicks and
 * drags to the shared listener and drag listener, while headers use the platform one-line layout.
 * Selection is a sorted list of row positions that the adapter only stores. Callers toggle or
 * clear it and rebind rows, and binding marks each selected row activated.
 */
package app.snippets.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.renvatix.model.ItemInteractListener;
import app.ui.listitems.SnippetViewHolder;
import app.viewbinding.PackageItemBinding;
import app.viewbinding.SnippetItemBinding;

/** The rows of the snippets list: section headers, packages and snippets, with their selection. */
public class PackageListModel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed in is read directly, so changes to it show once the adapter is notified.
     */
    private final List<PackageListItem> items;
    private final ItemInteractListener listener;
    private final View.OnDragListener dragListener;
    /**
     * Holds positions, not ids, kept in ascending order by toggleSelection.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private long animationDelay;

    public PackageListModel(List<PackageListItem> items, ItemInteractListener listener, View.OnDragListener dragListener) {
        this.items = items;
        this.listener = listener;
        this.dragListener = dragListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 0 and 1 follow PackageListItem.getItemType; any other type, such as -1 for a
        // header, gets the header holder.
        if (viewType == 0) {
            return new SnippetViewHolder(SnippetItemBinding.inflate(inflater, parent, false), listener, dragListener);
        } else if (viewType == 1) {
            return new PackageViewHolder(PackageItemBinding.inflate(inflater, parent, false), listener, dragListener);
        }
        return new HeaderViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageListItem item = items.get(position);
        boolean selected = isSelected(position);
        if (holder instanceof SnippetViewHolder) {
            ((SnippetViewHolder) holder).bind(item, selected);
        } else if (holder instanceof PackageViewHolder) {
            ((PackageViewHolder) holder).bind(item.packageItem);
        } else {
            ((TextView) holder.itemView).setText(item.headerTitle);
        }
        // Set for every kind of row, headers included, so a reused view never keeps the state of
        // its previous row.
        holder.itemView.setActivated(selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // Boxing the position removes that value, not the element at that index: with [2, 7],
            // toggling 7 removes 7, while remove(7) would look up index 7.
            selectedPositions.remove(Integer.valueOf(position));
        } else {
            selectedPositions.add(position);
            // Sorting after each add keeps the list ascending: toggling 7 and then 2 gives [2, 7].
            Collections.sort(selectedPositions);
        }
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public boolean hasSelection() {
        return !selectedPositions.isEmpty();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /** A copy: callers may change it. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selectedPositions);
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    public void setAnimationDelay(long animationDelay) {
        this.animationDelay = animationDelay;
    }

    public void highlightDropTarget(PackageViewHolder holder) {
        // A translucent blue with alpha 60 of 255; clearDropHighlight makes the background
        // transparent again.
        holder.itemView.setBackgroundColor(Color.argb(60, 44, 140, 255));
    }

    public void clearDropHighlight(PackageViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    /** One row: a section header, a package or a snippet. */
    public static class PackageListItem {
        public final SnippetItem snippetItem;
        public final PackageItem packageItem;
        public final String headerTitle;

        public PackageListItem(String headerTitle) {
            this(null, null, headerTitle);
        }

        public PackageListItem(PackageItem packageItem) {
            this(null, packageItem, null);
        }

        public PackageListItem(SnippetItem snippetItem) {
            this(snippetItem, null, null);
        }

        private PackageListItem(SnippetItem snippetItem, PackageItem packageItem, String headerTitle) {
            this.snippetItem = snippetItem;
            this.packageItem = packageItem;
            this.headerTitle = headerTitle;
        }

        /** 0 for a snippet, 1 for a package, -1 for a header. */
        public int getItemType() {
            // A snippet wins over a package, although each public constructor sets only one field.
            if (snippetItem != null) {
                return 0;
            }
            return packageItem != null ? 1 : -1;
        }
    }

    /** A package row; it takes snippets dropped on it. */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {
        private final PackageItemBinding binding;

        PackageViewHolder(PackageItemBinding binding, ItemInteractListener listener, View.OnDragListener dragListener) {
            super(binding.getRoot());
            this.binding = binding;
            // One point per holder, overwritten on each press, so a long click passes the spot
            // where the latest touch went down.
            Point touchPoint = new Point();
            itemView.setOnDragListener(dragListener);
            itemView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.set((int) event.getX(), (int) event.getY());
                }
                // Returning false leaves the event to the click and long-click listeners.
                return false;
            });
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                // getBindingAdapterPosition is negative (NO_POSITION) while the holder is not
                // bound to a position, so such clicks are dropped.
                if (position >= 0) {
                    // The callback sets this row's activated state from the selected flag it is
                    // given.
                    listener.onItemClick(position, (selected, id) -> itemView.setActivated(selected));
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getBindingAdapterPosition();
                // Short-circuit: a missing position returns false without calling the listener, so
                // the long press is not consumed.
                return position >= 0 && listener.onItemLongClick(position, touchPoint, (selected, id) -> itemView.setActivated(selected));
            });
        }

        void bind(PackageItem item) {
            binding.labelView.setText(item.getLabel());
            // The snippet count picks the plural form and also fills in the string.
            binding.footerView.setText(itemView.getResources().getQuantityString(
                    R.plurals.packages_footer_plurals, item.getSnippetsCount(), item.getSnippetsCount()));
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The loader's rows split into snippets and packages. */
    public static class SplitItems {
        public final List<PackageListItem> snippets;
        public final List<PackageListItem> packages;

        public SplitItems(List<PackageListItem> snippets, List<PackageListItem> packages) {
            this.snippets = snippets;
            this.packages = packages;
        }
    }
}
