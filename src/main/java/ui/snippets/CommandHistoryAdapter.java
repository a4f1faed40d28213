/*
 * Backs the command history list: it keeps its own sorted copy of snippet items, shows each as its
 * script text with a bold leading span and a selection checkbox, and forwards taps and long
 * presses to the listeners given at construction as adapter positions. Items enter only through
 * sortItems, which reads the saved sort choice on every call, sorts the caller's list in place and
 * then replaces the contents. It does not notify RecyclerView itself, so callers follow it with
 * notifyDataSetChanged. Selection state lives in SelectionAdapter and is read on each bind.
 */
package ui.snippets;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import panel.ItemClickListener;
import panel.ItemLongClickListener;

import selection.SelectionAdapter;

import app.snippets.ui.SnippetIdDescComparator;
import app.snippets.ui.SnippetNameComparator;

import sorting.SortPopupController;
import sorting.SortType;

class CommandHistoryAdapter extends SelectionAdapter<SnippetViewHolder> {

    /**
     * Refilled by sortItems, so the adapter keeps its own list, though the caller's list is still
     * reordered in place.
     */
    private List<SnippetItem> items = new ArrayList<SnippetItem>();
    /**
     * Created from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private SnippetNameComparator nameComparator = new SnippetNameComparator();
    private SnippetIdDescComparator dateComparator = new SnippetIdDescComparator();

    CommandHistoryAdapter(ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // Row ids come from SnippetItem.getId, so RecyclerView can match rows across full
        // refreshes; this needs ids to be unique within the list.
        setHasStableIds(true);
    }

    /**
     * Falls back to DEFAULT_SORT when nothing is stored; SortType.valueOf throws
     * IllegalArgumentException if the stored string is not a constant name.
     */
    private SortType readSortType() {
        return  SortType.valueOf(TermiusStorage.getInstance().getPreferences()
                .getString(CommandHistoryFragment.SORT_TYPE, SortPopupController.DEFAULT_SORT.name()));
    }

    private void onItemClick(SnippetViewHolder holder, View v) {
        // The position is looked up at click time and can be NO_POSITION while an update is
        // pending, in which case the tap is dropped.
        int position = holder.getBindingAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onItemClick(position);
        }
    }

    private boolean onItemLongClick(SnippetViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (longClickListener != null && position != RecyclerView.NO_POSITION) {
            return longClickListener.onItemLongClick(position);
        }

        // Not consuming the long press when there is no listener or position lets the view handle
        // it normally.
        return false;
    }

    @Override
    public void onBindViewHolder(SnippetViewHolder holder, int position) {
        SnippetItem item = items.get(position);
        SpannableString textSpannable = new SpannableString(item.getScript());
        // The bold span runs from 0 to the title's length over the script text, so the title
        // length must not exceed the script length; with script "ls -la" and title "ls", only "ls"
        // is bold.
        textSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                item.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.commandTitle.setText(textSpannable);

        // Checked state and visibility are set on every bind because recycled views keep the
        // previous row's values.
        holder.commandCheckbox.setChecked(isSelected(position));
        if (isSelectionMode()) {
            holder.commandCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.commandCheckbox.setVisibility(View.GONE);
        }
    }

    @Override
    public SnippetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = inflater.inflate(R.layout.command_history_item, parent, false);
        final SnippetViewHolder holder = new SnippetViewHolder(view);
        holder.commandTitle = view.findViewById(R.id.command_title);
        holder.commandCheckbox = view.findViewById(R.id.command_checkbox);

        // The lambdas capture the holder rather than a position, so a row that has moved reports
        // its current position.
        view.setOnClickListener(v -> onItemClick(holder, v));
        view.setOnLongClickListener(v -> onItemLongClick(holder, v));
        return holder;
    }

    public void sortItems(List<SnippetItem> list) {
        // Only ByName and ByDate reorder the list; any other SortType leaves the incoming order.
        switch (readSortType()) {
            case ByName:
                Collections.sort(list, nameComparator);
                break;
            case ByDate:
                // Date order is taken from the id-based comparator.
                Collections.sort(list, dateComparator);
                break;
        }
        items.clear();
        items.addAll(list);
    }

    public SnippetItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }
}
