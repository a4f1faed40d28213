/*
 * Shows a TagContainer's title in a row and, when the row's clickable layout is tapped, passes the
 * holder's current adapter position to the ItemInteractListener. Wiring happens once per holder in
 * the constructor, while bind runs on each reuse and only replaces the title text.
 */
package app.ui.listitems;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.viewbinding.TagItemBinding;

import app.renvatix.model.ItemInteractListener;

import app.ui.holders.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class TagViewHolder extends BaseViewHolder<TagContainer> {

    private final TagItemBinding binding;

    public TagViewHolder(TagItemBinding binding, ItemInteractListener interactListener) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
        this.binding = binding;
        this.itemView.findViewById(R.id.clickable_layout).setOnClickListener(
                view -> onClickableLayoutClick(this, interactListener, view));
    }

    private static final void onClickableLayoutClick(TagViewHolder holder, ItemInteractListener listener, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(listener, "$interactListener");
        // The position is read at tap time rather than at bind time, so it reflects moves made
        // after binding; -1 means there is no current item and the tap is ignored.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            listener.onInteract(position, (isItemSelected, itemSelectionId) -> onInteractHandled(isItemSelected, itemSelectionId));
        }
    }

    private static final void onInteractHandled(boolean isItemSelected, long itemSelectionId) {
    }

    @Override
    public void bind(TagContainer item, boolean isSelected) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.binding.titleView.setText(item.getTagTitle());
    }
}
