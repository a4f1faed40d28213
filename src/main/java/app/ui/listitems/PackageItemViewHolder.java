/*
 * Renders a PackageContainer as a row that shows the package label and a footer with its snippet
 * count, and forwards taps on the clickable layout to the ItemInteractListener by adapter
 * position. The click listener is set once in the constructor, so bind only writes text and can
 * run again each time the holder is recycled.
 */
package app.ui.listitems;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.viewbinding.PackageItemBinding;

import app.renvatix.model.ItemInteractListener;

import app.ui.holders.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PackageItemViewHolder extends BaseViewHolder<PackageContainer> {

    private final PackageItemBinding binding;

    public PackageItemViewHolder(PackageItemBinding binding, ItemInteractListener interactListener) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(interactListener, "interactListener");
        Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
        this.binding = binding;
        this.itemView.findViewById(R.id.clickable_layout).setOnClickListener(
                view -> onClickableLayoutClick(this, interactListener, view));
    }

    private static final void onClickableLayoutClick(PackageItemViewHolder holder, ItemInteractListener listener, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(listener, "$interactListener");
        int position = holder.getBindingAdapterPosition();
        // Taps are skipped while the holder has no valid adapter position, which RecyclerView
        // reports as -1.
        if (position >= 0) {
            listener.onInteract(position, (isItemSelected, itemSelectionId) -> onInteractHandled(isItemSelected, itemSelectionId));
        }
    }

    private static final void onInteractHandled(boolean isItemSelected, long itemSelectionId) {
    }

    @Override
    public void bind(PackageContainer item, boolean isSelected) {
        Intrinsics.checkNotNullParameter(item, "item");
        PackageContainer container = item;
        boolean isShared = item.getPackageItem().isShared();
        this.binding.labelView.setText(container.getPackageItem().getLabel());
        // The snippet count both picks the plural form and fills the format argument: under
        // English rules a count of 1 selects the "one" form, while 0 or 5 select the "other" form,
        // each with the number inserted.
        String string = this.itemView.getContext().getResources().getQuantityString(R.plurals.packages_footer_plurals, container.getPackageItem().getSnippetsCount(), new Object[]{Integer.valueOf(container.getPackageItem().getSnippetsCount())});
        Intrinsics.checkNotNullExpressionValue(string, "itemView.context.resourc…m.snippetsCount\n        )");
        this.binding.footerView.setText(string);
    }
}
