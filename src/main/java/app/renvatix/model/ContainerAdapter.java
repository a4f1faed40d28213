/*
 * RecyclerView adapter that shows one owned list that mixes host rows, group rows and header rows.
 * setItems replaces the list and setTags sets the search words. getItemViewType reads each item's
 * own view type, onCreateViewHolder turns that type into the matching holder, and onBindViewHolder
 * hands the item to that holder, with the search words for host and group rows. The shared
 * listener and the drag listener go into holders when they are created; host holders also get the
 * display mode and selection flag then.
 */
package app.renvatix.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.viewbinding.ItemHeaderBinding;
import app.viewbinding.ItemHostBinding;

import app.ui.holders.BaseViewHolder;
import app.ui.holders.GroupViewHolder;
import app.ui.holders.HostViewHolder;
import app.ui.holders.TeamOnlineViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/** @noinspection ALL*/
public final class ContainerAdapter extends RecyclerView.Adapter<BaseViewHolder<?>> {
  @NotNull
  private final ItemInteractListener mOnItemInteractListener;

  /**
   * Starts as an empty array, so rows bound before setTags highlight nothing.
   */
  @NotNull
  private String[] tags;

  /**
   * Row items in display order; its size is the item count and positions index straight into it.
   */
  @NotNull
  private final ArrayList<BucketListItem> containers;

  private View.OnDragListener dragListener;

  /**
   * Defaults to Common; only host holders receive it, and only when they are created.
   */
  @NotNull
  private BaseContainerFragment.DisplayMode displayMode;
  /**
   * False unless changed; like the display mode, it is read only when a host holder is created.
   */
  private boolean selectionEnabled;

  public ContainerAdapter(@NotNull ItemInteractListener mOnItemInteractListener) {
    super();
    Intrinsics.checkNotNullParameter(mOnItemInteractListener, "mOnItemInteractListener");

        this.mOnItemInteractListener = mOnItemInteractListener;
    this.tags = new String[0];
    this.containers = new ArrayList();
    this.displayMode = BaseContainerFragment.DisplayMode.Common;
  }

  public void onBindViewHolder(@NotNull BaseViewHolder<?> holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Object container = this.containers.get(position);
    Intrinsics.checkNotNullExpressionValue(container, "containerList[position]");
    BucketListItem item = (BucketListItem)container;
    // A row is filled only when the holder kind and the item kind match; any other pairing leaves
    // the holder as it was. Header rows get no search words.
    if (holder instanceof HostViewHolder && item instanceof HostContainer) {
      ((HostViewHolder)holder).setHighlightSequences(this.tags);
      ((BaseViewHolder)holder).bind(item, false);
    } else if (holder instanceof GroupViewHolder && item instanceof GroupContainer) {
      ((GroupViewHolder)holder).setGroupHighlightSequences(this.tags);
      ((BaseViewHolder)holder).bind(item, false);
    } else if (holder instanceof TeamOnlineViewHolder && item instanceof HeaderContainer) {
      ((TeamOnlineViewHolder)holder).bind((HeaderContainer)item, false);
    }
  }

  @NotNull
  public BaseViewHolder<?> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // Both bindings are inflated on every call, and only the one the chosen holder needs is used.
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    ItemHostBinding itemHostBinding = ItemHostBinding.inflate(layoutInflater, parent, false);
    Intrinsics.checkNotNullExpressionValue(itemHostBinding, "inflate(layoutInflater, parent, false)");
    ItemHeaderBinding itemHeaderBinding = ItemHeaderBinding.inflate(layoutInflater, parent, false);
    Intrinsics.checkNotNullExpressionValue(itemHeaderBinding, "inflate(layoutInflater, parent, false)");
    Object viewHolder;
    // view types: 0 host, 1 group, -1 header
    switch (viewType) {
      case 0:
        viewHolder = (BaseViewHolder)(new HostViewHolder(
                itemHostBinding,
                this.mOnItemInteractListener,
                this.displayMode,
                this.selectionEnabled,
                this.dragListener
        ));
        break;
      case 1:
        viewHolder = (BaseViewHolder)(new GroupViewHolder(
                itemHostBinding,
                this.mOnItemInteractListener,
                this.dragListener
        ));
        break;
      default:
        // Any type other than 0, 1 or -1 ends here and throws, e.g. an item whose getViewType
        // returns 9.
        if (viewType != -1) {
          throw (new IllegalArgumentException("Unsupported view type"));
        }

        viewHolder = (BaseViewHolder)(new TeamOnlineViewHolder(itemHeaderBinding, this.dragListener, null, 4, null));
    }

    return (BaseViewHolder)viewHolder;
  }

  public final void setItems(@NotNull List<? extends BucketListItem> hostList) {
    Intrinsics.checkNotNullParameter(hostList, "hostList");
    // Clears and refills the same list in place; no change notification is sent from here.
    this.containers.clear();
    this.containers.addAll(hostList);
  }

  /** Words to mark in the rows, for search. */
  public final void setTags(@NotNull String[] tags) {
    // The array is kept by reference and read on each bind, so it applies to rows bound from now
    // on.
    this.tags = tags;
  }

  public int getItemCount() {
    return this.containers.size();
  }

  public int getItemViewType(int position) {
    // The type comes from the item itself, 0 for HostContainer and -1 for HeaderContainer, and
    // onCreateViewHolder switches on it.
    return ((BucketListItem)this.containers.get(position)).getViewType();
  }
}
