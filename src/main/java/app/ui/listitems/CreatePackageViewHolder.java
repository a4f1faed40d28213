/*
 * Shows a CreatePackageContainer's name in its row and reports taps on the row's clickable layout
 * to the ItemInteractListener, passing the holder's current adapter position. The click handler is
 * wired once in the constructor and reused across rebinds, while bind only refreshes the name
 * text.
 */
package app.ui.listitems;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.viewbinding.CreatePackageBinding;

import app.renvatix.model.ItemInteractListener;

import app.ui.holders.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class CreatePackageViewHolder extends BaseViewHolder<CreatePackageContainer> {

    private final CreatePackageBinding binding;

    public CreatePackageViewHolder(CreatePackageBinding binding, ItemInteractListener interactListener) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
        this.binding = binding;
        // The lambda captures only the holder and the listener, and the item is looked up by
        // position when the tap happens, so a rebind needs no new listener.
        this.itemView.findViewById(R.id.clickable_layout).setOnClickListener(
                view -> onClickableLayoutClick(this, interactListener, view));
    }

    private static final void onClickableLayoutClick(CreatePackageViewHolder holder, ItemInteractListener listener, View view) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(listener, "$interactListener");
        // RecyclerView reports NO_POSITION, which is -1, when the holder is not bound to a current
        // adapter item, so a tap in that state is dropped instead of passing on a bad index.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            listener.onInteract(position, (isItemSelected, itemSelectionId) -> onInteractHandled(isItemSelected, itemSelectionId));
        }
    }

    private static final void onInteractHandled(boolean isItemSelected, long itemSelectionId) {
    }

    @Override
    public void bind(CreatePackageContainer item, boolean isSelected) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.binding.nameView.setText(item.getPackageName());
    }
}
