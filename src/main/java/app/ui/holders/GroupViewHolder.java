/*
 * Binds a group's row in the shared host item layout. The group title is run through
 * HighlightUtils with the current search sequences, and the status line shows how many hosts the
 * group holds, counting nested ones, as a plural string. The icon is set to the group drawable,
 * and the connections button is hidden but keeps its space. The highlight sequences and spinner
 * labels are set from outside before a bind. The drag listener is set once, in the constructor.
 */
package app.ui.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.renvatix.model.GroupContainer;
import app.renvatix.model.ItemInteractListener;
import app.viewbinding.ItemHostBinding;
import highlight.HighlightUtils;

/** Group row: the group's title, with search highlighting, and how many hosts it holds. */
public final class GroupViewHolder extends SwivelHolder<GroupContainer> {

    private final ItemHostBinding binding;
    /**
     * Both start as empty arrays, so a bind before the setters run highlights nothing.
     */
    private String[] highlightSequences = new String[0];
    private String[] spinnerLabels = new String[0];

    public GroupViewHolder(@NotNull ItemHostBinding binding, @NotNull ItemInteractListener interactListener,
                           @Nullable View.OnDragListener dragListener) {
        super(binding.getRoot(), interactListener);
        this.binding = binding;
        itemView.setOnDragListener(dragListener);
    }

    /** The sort labels of the list's spinner, handed over on each bind. */
    public void setSpinnerLabels(@NotNull String[] spinnerLabels) {
        // Only stored; bindItem does not read it.
        this.spinnerLabels = spinnerLabels;
    }

    public void setGroupHighlightSequences(@NotNull String[] highlightSequences) {
        this.highlightSequences = highlightSequences;
    }

    @Override
    protected void bindItem(@NotNull GroupContainer item, boolean isSelected) {
        Context context = itemView.getContext();
        GroupDBModel group = item.getGroup();
        // The title is wrapped in a SpannableStringBuilder so that matched sequences can be marked
        // as spans.
        binding.headerText.setText(HighlightUtils.highlight(highlightSequences, new SpannableStringBuilder(group.getTitle())));
        int count = group.getCountAllNestedHosts();
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // for example, 1 takes the singular form and 3 the plural.
        binding.statusText.setText(context.getResources().getQuantityString(R.plurals.hosts_count, count, count));
        binding.statusText.setVisibility(View.VISIBLE);
        binding.hostIcon.getRoot().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_group));
        // INVISIBLE, not GONE, so the button still takes its space in the row layout.
        binding.connectionsButton.setVisibility(View.INVISIBLE);
    }
}
