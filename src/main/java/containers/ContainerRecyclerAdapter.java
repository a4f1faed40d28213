/*
 * Displays container items such as headers, hosts, groups, the local and cloud entries and an
 * empty-state button in a list built on SelectionAdapter. Each item's getViewType picks the holder
 * built in onCreateViewHolder, and onBindViewHolder fills only host, group, header and local rows
 * from their matching items. The item list is the one passed to the constructor, and updateItems
 * refills it in place, so the caller must notify the adapter after changing it. Stable ids come
 * from host and group ids, header text, or a fixed number per item type.
 */
package containers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.List;

import selection.SelectionAdapter;

import app.viewbinding.ItemButtonBinding;
import app.viewbinding.ItemHeaderBinding;
import app.viewbinding.ItemHostBinding;

import app.renvatix.model.BaseContainerFragment;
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
import app.ui.holders.ButtonViewHolder;
import app.ui.holders.GroupViewHolder;
import app.ui.holders.HostHolder;
import app.ui.holders.SelectableViewHolder;
import app.ui.holders.SimpleClickViewHolder;
import app.ui.holders.TeamOnlineViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContainerRecyclerAdapter extends SelectionAdapter<BaseViewHolder<?>> {
    public static final Companion Companion = new Companion(null);

    /**
     * The caller's list object itself; updateItems clears and refills it, so the caller's
     * reference sees the new contents too.
     */
    private final ArrayList<ContainerItem> containerList;

    private final ItemInteractListener itemInteractListener;

    /**
     * Starts as an empty array and is handed to each GroupViewHolder just before it binds.
     */
    private String[] spinnerLabels;
    private BaseContainerFragment.DisplayMode sortType;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ContainerRecyclerAdapter(ArrayList<ContainerItem> containerList, ItemInteractListener itemInteractListener) {
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        Intrinsics.checkNotNullParameter(itemInteractListener, "itemInteractListener");
        this.containerList = containerList;
        this.itemInteractListener = itemInteractListener;
        this.spinnerLabels = new String[0];
        this.sortType = BaseContainerFragment.DisplayMode.Common;
        // Stable ids make getItemId the key RecyclerView uses to match rows across updates.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ContainerItem containerItem = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(containerItem, "containerList[position]");
        // SelectableViewHolder and ButtonViewHolder rows are not bound here, and a holder paired
        // with an item of another type is skipped, so those rows keep what was set when they were
        // created or last bound.
        if ((holder instanceof HostHolder) && (containerItem instanceof HostContainer)) {
            ((HostHolder) holder).bind((HostContainer) containerItem, false);
        } else if ((holder instanceof app.ui.holders.GroupViewHolder) && (containerItem instanceof GroupContainer)) {
            app.ui.holders.GroupViewHolder groupViewHolder = (app.ui.holders.GroupViewHolder) holder;
            // The labels are set before bind, so the holder already has them while binding.
            groupViewHolder.setSpinnerLabels(this.spinnerLabels);
            groupViewHolder.bind((GroupContainer) containerItem, false);
        } else if ((holder instanceof TeamOnlineViewHolder) && (containerItem instanceof HeaderContainer)) {
            ((TeamOnlineViewHolder) holder).bind((HeaderContainer) containerItem, false);
        } else if ((holder instanceof SimpleClickViewHolder) && (containerItem instanceof LocalItem)) {
            ((SimpleClickViewHolder) holder).bind((LocalItem) containerItem, false);
        }
    }

    @Override
    public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // All four views are inflated on every call, whatever the view type, and the switch uses
        // at most one of them; type 9 inflates its own binding instead.
        ItemHostBinding itemHostBinding = ItemHostBinding.inflate(layoutInflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemHostBinding, "inflate(layoutInflater, parent, false)");
        ItemHeaderBinding itemHeaderBinding = ItemHeaderBinding.inflate(layoutInflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemHeaderBinding, "inflate(layoutInflater, parent, false)");
        View localSftpConnectionView = layoutInflater.inflate(R.layout.local_sftp_connection_recycler_item, parent, false);
        View cloudSftpConnectionView = layoutInflater.inflate(R.layout.cloud_sftp_connection_recycler_item, parent, false);
        // Accepts view types -1, 0, 1, 6, 7 and 9; any other, including 8, which
        // ContainerListAdapter handles, throws. Host and group rows share the ItemHostBinding
        // layout.
        switch (viewType) {
            case -1:
                return new TeamOnlineViewHolder(itemHeaderBinding, null, null, 4, null);
            case 0:
                return new HostHolder(itemHostBinding, this.itemInteractListener);
            case 1:
                return new GroupViewHolder(itemHostBinding, this.itemInteractListener, null);
            case 6:
                Intrinsics.checkNotNullExpressionValue(localSftpConnectionView, "localSftpConnectionView");
                return new SimpleClickViewHolder(localSftpConnectionView, this.itemInteractListener);
            case 7:
                Intrinsics.checkNotNullExpressionValue(cloudSftpConnectionView, "cloudSftpConnectionView");
                return new SelectableViewHolder(cloudSftpConnectionView, this.itemInteractListener);
            case 9:
                ItemButtonBinding itemEmptyBinding = ItemButtonBinding.inflate(layoutInflater, parent, false);
                Intrinsics.checkNotNullExpressionValue(itemEmptyBinding, "inflate(layoutInflater, parent, false)");
                return new ButtonViewHolder(itemEmptyBinding, this.itemInteractListener);
            default:
                throw new IllegalArgumentException("Unsupported view type");
        }
    }

    /**
     * Replaces the contents without notifying the RecyclerView. Passing the adapter's own list
     * empties it, because the list is cleared before addAll copies from it.
     */
    public final void updateItems(List<? extends ContainerItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.containerList.clear();
        this.containerList.addAll(list);
    }

    @Override
    public long getItemId(int position) {
        // The int hashes are widened to long on return, so every id lies within int range.
        int hashCode;
        ContainerItem containerItem = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(containerItem, "containerList[position]");
        if (containerItem instanceof HeaderContainer) {
            // Two headers with the same text share an id.
            hashCode = ((HeaderContainer) containerItem).getHeader().hashCode();
        } else if (containerItem instanceof HostContainer) {
            // For example, a host with id 5 gets the hash of "host5", and a group with database id
            // 5 gets the hash of "group5".
            return hostItemId(((HostContainer) containerItem).getHost());
        } else {
            if (containerItem instanceof GroupContainer) {
                return groupItemId(((GroupContainer) containerItem).getGroup());
            }
            if (containerItem instanceof LocalItem) {
                hashCode = -2100243368;
            } else if (containerItem instanceof DividerItem) {
                hashCode = -1197048623;
            } else if (containerItem instanceof SftpItem) {
                hashCode = -1269225155;
            } else if (containerItem instanceof SpacerItem) {
                hashCode = -24729511;
            } else if (containerItem instanceof CreateHostItem) {
                hashCode = -588233312;
            } else if (containerItem instanceof CloudItem) {
                hashCode = -1835128414;
            } else if (containerItem instanceof SpannableItem) {
                // Here every spannable item gets one fixed id, whereas ContainerListAdapter uses
                // each item's own hashCode.
                hashCode = -387919065;
            } else if (containerItem instanceof EmptyItemContainer) {
                hashCode = 131480711;
            } else {
                // Any ContainerItem subtype not listed makes getItemId throw.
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
        return this.containerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must be one onCreateViewHolder accepts, or creating the row throws.
        return this.containerList.get(position).getViewType();
    }
}
