/*
 * Shows a list of container items in a RecyclerView but creates and binds only one kind of row.
 * View type 8 becomes a SpannableViewHolder over an inflated BucketsRecyclerItemBinding, wired to
 * the given listener. Each item's own getViewType decides the row type, so an item reporting any
 * other type makes onCreateViewHolder throw. Stable ids are on, and getItemId derives them from
 * host and group ids, header text, the item's own hash for spannable items, or a fixed number per
 * item type.
 */
package containers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.viewbinding.BucketsRecyclerItemBinding;

import app.renvatix.model.CloudItem;
import app.renvatix.model.ContainerItem;
import app.renvatix.model.CreateHostItem;
import app.renvatix.model.DividerItem;
import app.renvatix.model.EmptyItemContainer;
import app.renvatix.model.GroupContainer;
import app.renvatix.model.HeaderContainer;
import app.renvatix.model.HostContainer;
import app.renvatix.model.ItemInteractListener;
import app.renvatix.model.LocalItem;
import app.renvatix.model.SftpItem;
import app.renvatix.model.SpacerItem;
import app.renvatix.model.SpannableItem;

import app.ui.holders.BaseViewHolder;
import app.ui.holders.SpannableViewHolder;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import kotlin.NoWhenBranchMatchedException;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContainerListAdapter extends RecyclerView.Adapter<BaseViewHolder<?>> {
    public static final Companion Companion = new Companion(null);

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it appear here
     * and must be followed by the usual adapter notifications.
     */
    private final List<ContainerItem> items;

    private final ItemInteractListener itemInteractListener;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    public ContainerListAdapter(List<? extends ContainerItem> containerList, ItemInteractListener itemInteractListener) {
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        Intrinsics.checkNotNullParameter(itemInteractListener, "itemInteractListener");
        // The unchecked cast only widens the element type to List<ContainerItem> and does not
        // copy.
        this.items = (List) containerList;
        this.itemInteractListener = itemInteractListener;
        // With stable ids the RecyclerView matches rows across updates by getItemId, so an item
        // must keep the same id from one update to the next.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ContainerItem containerItem = this.items.get(position);
        // Any other pairing of holder and item is skipped, leaving the row as it was created or
        // last bound.
        if ((holder instanceof SpannableViewHolder) && (containerItem instanceof SpannableItem)) {
            ((SpannableViewHolder) holder).bind((SpannableItem) containerItem, false);
        }
    }


    @Override
    public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 8) {
            BucketsRecyclerItemBinding itemSnippetBinding = BucketsRecyclerItemBinding.inflate(layoutInflater, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemSnippetBinding, "inflate(layoutInflater, parent, false)");
            return new SpannableViewHolder(itemSnippetBinding, this.itemInteractListener);
        }
        // Reached for every view type except 8.
        throw new IllegalArgumentException("Unsupported view type");
    }

    @Override
    public long getItemId(int position) {
        long hashCode;
        ContainerItem component = this.items.get(position);
        if (component instanceof HeaderContainer) {
            // Headers take the hash of their text, so two headers with the same text get the same
            // id.
            hashCode = ((HeaderContainer) component).getHeader().hashCode();
        } else {
            if (component instanceof HostContainer) {
                // Host and group ids come from hashing a prefixed string: a host with id 5 hashes
                // "host5" and a group with database id 5 hashes "group5", so the two kinds never
                // hash the same string. The int hash is widened to long, so ids stay within int
                // range.
                return hostItemId(((HostContainer) component).getHost());
            }
            if (component instanceof GroupContainer) {
                return groupItemId(((GroupContainer) component).getGroup());
            }
            // These types, except SpannableItem, each have one fixed id, so two items of the same
            // type in one list would share it.
            if (component instanceof DividerItem) {
                hashCode = -1197048623;
            } else if (component instanceof SftpItem) {
                hashCode = -1269225155;
            } else if (component instanceof SpacerItem) {
                hashCode = -24729511;
            } else if (component instanceof CreateHostItem) {
                hashCode = -588233312;
            } else if (component instanceof LocalItem) {
                hashCode = -2100243368;
            } else if (component instanceof CloudItem) {
                hashCode = -1835128414;
            } else if (component instanceof SpannableItem) {
                // Unlike the other types, each spannable item is identified by its own hashCode.
                hashCode = component.hashCode();
            } else if (component instanceof EmptyItemContainer) {
                hashCode = 131480711;
            } else {
                // Any ContainerItem subtype not listed above makes getItemId throw.
                throw new NoWhenBranchMatchedException();
            }
        }
        return hashCode;
    }

    private long groupItemId(GroupDBModel groupDBModel) {
        return ("group" + groupDBModel.getIdInDatabase()).hashCode();
    }

    private long hostItemId(Host host) {
        return ("host" + host.getId()).hashCode();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 8 for every item in this list, the only type onCreateViewHolder accepts.
        return this.items.get(position).getViewType();
    }
}
