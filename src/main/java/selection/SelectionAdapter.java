package selection;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows can be selected, with a selection mode that shows their check boxes. */
public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Integer> selected = new ArrayList<>();
    private boolean selectionMode;

    public void toggleSelection(int position) {
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void enableSelectionMode() {
        selectionMode = true;
    }

    /** Ends the selection mode too. */
    public void clearSelections() {
        selected.clear();
        selectionMode = false;
    }
}
