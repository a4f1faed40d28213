/*
 * Builds the list of container items shown on the connections screen from the host and group
 * database adapters and hands it to a Callback. loadRoot and refreshContainers clear the shared
 * containers list and refill it in the order local, cloud (only when enabled), top-level groups,
 * hosts. openGroup instead replaces it with the direct child groups and hosts of one group. The
 * add methods append to that list and, as a side effect, record whether any groups or hosts were
 * found; refreshContainers reads the host flag right after loading. Click and long-click handlers
 * index into the same list, so positions refer to whatever was built last.
 */
package containers;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.renvatix.model.CloudItem;
import app.renvatix.model.ContainerItem;
import app.renvatix.model.EmptyItemContainer;
import app.renvatix.model.GroupContainer;
import app.renvatix.model.HeaderContainer;
import app.renvatix.model.HostContainer;
import app.renvatix.model.LocalItem;

import app.repository.HostDBRepository;

import analytics.AnalyticsEvents;
import analytics.AnalyticsTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContainerListPresenter {
    public static final Companion Companion = new Companion(null);

    private final HostsDBAdapter hostsDBAdapter;

    private final GroupDBAdapter groupDBAdapter;

    private final HostDBRepository hostDBRepository;

    private final ContainerListPresenter.Callback callback;
    /**
     * Both flags start true and are changed only by addGroupItems and addHostItems; hasNoHosts
     * reports the negation of hasHosts.
     */
    private boolean hasGroups;
    private boolean hasHosts;

    /**
     * Shared list rebuilt by loadRoot, refreshContainers and openGroup; the callback is always
     * given a copy, while onItemClick and onItemLongClick read positions from this list.
     */
    private final ArrayList<ContainerItem> containers;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Receives the built lists and user actions: showFilteredItems from openGroup and from
     * loadRoot (with a null group id for the root), showItems from refreshContainers, and the
     * selection and menu calls from the click handlers.
     */
    public interface Callback {
        void onItemSelected(ContainerItem clickedItem);

        void onHostSelected(Host host);

        void showFilteredItems(ArrayList<ContainerItem> items, Long groupId);

        void showItems(ArrayList<ContainerItem> items);

        void onItemMenuOpened(ContainerItem clickedItem);
    }

    public ContainerListPresenter(HostsDBAdapter hostsDBAdapter, GroupDBAdapter groupDBAdapter, HostDBRepository hostDBRepository, ContainerListPresenter.Callback callback) {
        Intrinsics.checkNotNullParameter(hostsDBAdapter, "hostsDBAdapter");
        Intrinsics.checkNotNullParameter(groupDBAdapter, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostDBRepository, "hostDBRepository");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.hostsDBAdapter = hostsDBAdapter;
        this.groupDBAdapter = groupDBAdapter;
        this.hostDBRepository = hostDBRepository;
        this.callback = callback;
        this.hasGroups = true;
        this.hasHosts = true;
        this.containers = new ArrayList<>();

    }

    /**
     * Adds the host count that getItemsCountWhichNotDeleted returns for this group to the
     * recursive count of each group that getItemsListByGroupId returns for it. For example, a
     * group with 2 hosts whose one listed group holds 3 hosts gives 2 + 3 = 5; the recursion goes
     * as deep as that nesting.
     */
    private final int countItemsInGroup(long groupId) {
        int itemsCountWhichNotDeleted = this.hostsDBAdapter.getItemsCountWhichNotDeleted(groupId);
        Iterable groups = this.groupDBAdapter.getItemsListByGroupId(groupId);
        Intrinsics.checkNotNullExpressionValue(groups, "groups");
        for (Object o : groups) {
            itemsCountWhichNotDeleted += countItemsInGroup(((GroupDBModel) o).getIdInDatabase());
        }
        return itemsCountWhichNotDeleted;
    }

    public final void addCloudItems() {
        // Nothing is added when cloud is disabled, so the cloud header and item appear together or
        // not at all.
        if (AppStorage.getInstance().isCloudEnabled()) {
            HeaderContainer cloudHeader = new HeaderContainer("Cloud");
            CloudItem cloudItem = new CloudItem();
            containers.add(cloudHeader);
            containers.add(cloudItem);
        }
    }

    public final void addGroupItems() {
        List<GroupDBModel> groups = this.groupDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(groups, "groups");
        // The header appears only when the list is non-empty, and hasGroups records the result
        // either way.
        if (!groups.isEmpty()) {
            this.hasGroups = true;
            HeaderContainer groupHeader = new HeaderContainer("Groups");
            containers.add(groupHeader);
        } else {
            this.hasGroups = false;
        }
        Iterator<GroupDBModel> iterator = groups.iterator();
        while (iterator.hasNext()) {
            GroupDBModel group = iterator.next();
            // Only groups without a parent are listed here, each given the recursive host count of
            // its subtree before being wrapped; nested groups are shown by openGroup instead.
            if (group.getParentGroupId() == null) {
                group.setCountAllNestedHosts(this.countItemsInGroup(group.getIdInDatabase()));
                Intrinsics.checkNotNullExpressionValue(group, "group");
                GroupContainer groupContainer = new GroupContainer(group);
                containers.add(groupContainer);
            }
        }
    }

    /**
     * Adds a Hosts header followed by an empty placeholder item. refreshContainers calls it only
     * after addHostItems found no hosts, which is also the case where addHostItems added no Hosts
     * header, so the header is not doubled.
     */
    public final void addHostsSection() {
        HeaderContainer hostsHeader = new HeaderContainer("Hosts");
        EmptyItemContainer emptyItem = new EmptyItemContainer();
        containers.add(hostsHeader);
        containers.add(emptyItem);
    }

    public final void addHostItems() {
        List<HostDBModel> hosts = this.hostsDBAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(hosts, "hosts");
        if (!hosts.isEmpty()) {
            this.hasHosts = true;
            HeaderContainer hostsHeader = new HeaderContainer("Hosts");
            containers.add(hostsHeader);
        } else {
            this.hasHosts = false;
        }
        Iterator<HostDBModel> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            HostDBModel host = iterator.next();
            // Each host is loaded again by id, and a null lookup leaves that host out, although
            // hasHosts was already set from the unfiltered list.
            Host item = this.hostDBRepository.getHostById(host.getIdInDatabase());
            if (item != null) {
                HostContainer hostContainer = new HostContainer(item);
                containers.add(hostContainer);
            }
        }
    }

    public final void addLocalItems() {
        HeaderContainer localHeader = new HeaderContainer("Local");
        LocalItem localItem = new LocalItem();
        containers.add(localHeader);
        containers.add(localItem);
    }

    public final void onItemClick(int clickPosition) {
        // Positions at or past the end are ignored.
        if (clickPosition < this.containers.size()) {
            ContainerItem clickedItem = this.containers.get(clickPosition);
            Intrinsics.checkNotNullExpressionValue(clickedItem, "containers[clickPosition]");
            this.callback.onItemSelected(clickedItem);
            // Runs after onItemSelected and only records analytics, and only for the empty
            // placeholder.
            openSftpScreen(clickedItem);
        }
    }

    /**
     * An id the repository cannot resolve is ignored without calling back.
     */
    public final void onHostClick(long hostId) {
        Host host = this.hostDBRepository.getHostById(hostId);
        if (host != null) {
            this.callback.onHostSelected(host);
        }
    }

    public final void openGroup(Long groupId) {
        // A null group id leaves the current list and the callback untouched.
        if (groupId != null) {
            Iterable groups = this.groupDBAdapter.getItemListWhichNotDeleted();
            Iterable hosts = this.hostsDBAdapter.getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(groups, "groups");
            ArrayList<GroupDBModel> childGroups = new ArrayList<>();
            for (Object element : groups) {
                GroupDBModel childGroup = (GroupDBModel) element;
                // Intrinsics.areEqual compares the Long values with equals and accepts null, so
                // top-level groups, whose parent id is null, never match. Only direct children are
                // collected, and unlike in addGroupItems their nested host counts are not set.
                if (Intrinsics.areEqual(childGroup.getParentGroupId(), groupId)) {
                    childGroups.add(childGroup);
                }
            }
            Intrinsics.checkNotNullExpressionValue(hosts, "hosts");
            ArrayList<HostDBModel> childHosts = new ArrayList<>();
            for (Object element : hosts) {
                HostDBModel childHost = (HostDBModel) element;
                if (Intrinsics.areEqual(childHost.getGroupId(), groupId)) {
                    childHosts.add(childHost);
                }
            }
            // The list is cleared only after both filters finish, and the hasGroups and hasHosts
            // flags are not updated here.
            this.containers.clear();
            if (!childGroups.isEmpty()) {
                HeaderContainer groupsHeader = new HeaderContainer("Groups");
                containers.add(groupsHeader);
            }
            Iterator<GroupDBModel> groupIterator = childGroups.iterator();
            while (groupIterator.hasNext()) {
                GroupDBModel group = groupIterator.next();
                Intrinsics.checkNotNullExpressionValue(group, "groupItem");
                GroupContainer groupContainer = new GroupContainer(group);
                containers.add(groupContainer);
            }
            if (!childHosts.isEmpty()) {
                HeaderContainer hostsHeader = new HeaderContainer("Hosts");
                containers.add(hostsHeader);
            }
            Iterator<HostDBModel> hostIterator = childHosts.iterator();
            while (hostIterator.hasNext()) {
                HostDBModel host = hostIterator.next();
                // As in addHostItems, hosts whose lookup returns null are skipped.
                Host item = this.hostDBRepository.getHostById(host.getIdInDatabase());
                if (item != null) {
                    HostContainer hostContainer = new HostContainer(item);
                    containers.add(hostContainer);
                }
            }
            ArrayList<ContainerItem> items = new ArrayList<ContainerItem>();
            items.addAll(containers);
            this.callback.showFilteredItems(items, groupId);
        }
    }

    /**
     * Unlike refreshContainers, this never adds the empty hosts section and reports through
     * showFilteredItems with a null group id; the add calls still update the host and group flags.
     */
    public final void loadRoot() {
        this.containers.clear();
        this.addLocalItems();
        this.addCloudItems();
        this.addGroupItems();
        this.addHostItems();
        ArrayList<ContainerItem> items = new ArrayList<ContainerItem>();
        items.addAll(containers);
        this.callback.showFilteredItems(items, null);
    }

    public final void onItemLongClick(int position) {
        if (position < this.containers.size()) {
            this.callback.onItemMenuOpened(this.containers.get(position));
        }
    }

    public final void refreshContainers() {
        this.containers.clear();
        this.addLocalItems();
        this.addCloudItems();
        this.addGroupItems();
        this.addHostItems();
        // Depends on addHostItems having just set hasHosts, so this check must come after the host
        // items are added.
        if (this.hasNoHosts()) {
            this.addHostsSection();
        }
        // A copy is passed, so the next load does not change what the callback received.
        this.callback.showItems(new ArrayList<ContainerItem>(this.containers));
    }

    public final void openSftpScreen(ContainerItem clickedItem) {
        Intrinsics.checkNotNullParameter(clickedItem, "clickedItem");
        // Only the empty placeholder triggers tracking of the SFTP screen; no navigation happens
        // here, and any other item does nothing.
        if (clickedItem instanceof EmptyItemContainer) {
            AnalyticsTracker.getInstance().trackScreen(AnalyticsEvents.Screen.SFTP_SCREEN);
        }
    }

    /**
     * Reflects the last addHostItems call and is false before any load, since hasHosts starts
     * true.
     */
    public final boolean hasNoHosts() {
        return !this.hasHosts;
    }
}
