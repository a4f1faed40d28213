/*
 * Header row showing a title and a team-online widget. The constructor attaches an optional drag
 * listener to the row, and bind sets the title from the item. updateTeamOnline shows or hides the
 * widget and passes it the list. It attaches the stored click listener only while the widget is
 * shown.
 */
package app.ui.holders;

import android.view.View;

import com.server.auditor.ssh.client.widget.TeamOnlineWidget;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.viewbinding.ItemHeaderBinding;

import app.renvatix.model.HeaderContainer;

public final class TeamOnlineViewHolder extends BaseViewHolder<HeaderContainer> {

    private final ItemHeaderBinding binding;
    /**
     * Kept from construction and applied to the widget each time it is shown; it may be null,
     * which leaves the widget without a click handler.
     */
    private final View.OnClickListener clickListener;

    public TeamOnlineViewHolder(
            @NotNull ItemHeaderBinding binding,
            @Nullable View.OnDragListener dragListener,
            @Nullable View.OnClickListener clickListener
    ) {
        super(binding.getRoot());
        this.binding = binding;
        this.clickListener = clickListener;
        itemView.setOnDragListener(dragListener);
    }

    // Default-argument constructor: bits of mask mark the listeners that fall back to null.
    public TeamOnlineViewHolder(
            ItemHeaderBinding binding,
            View.OnDragListener dragListener,
            View.OnClickListener clickListener,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // For example, mask 6 (bits 2 and 4) drops both listeners, and mask 2 keeps only the click
        // listener.
        this(binding, (mask & 2) != 0 ? null : dragListener, (mask & 4) != 0 ? null : clickListener);
    }

    @Override
    public void bind(@NotNull HeaderContainer item, boolean isChecked) {
        binding.headerText.setText(item.getHeader());
    }

    public void updateTeamOnline(boolean isShowed, @NotNull List<TeamOnlineWidget.OnlineItem> teamOnlineList) {
        binding.teamOnlineWidget.setVisibility(isShowed ? View.VISIBLE : View.GONE);
        // Items are passed even when the widget is hidden, so it always holds the latest list.
        binding.teamOnlineWidget.setItems(teamOnlineList);

        if (isShowed) {
            binding.teamOnlineWidget.setOnClickListener(clickListener);
        } else {
            // Hiding also detaches the click listener, so a hidden widget never forwards clicks.
            binding.teamOnlineWidget.setOnClickListener(null);
        }
    }
}
