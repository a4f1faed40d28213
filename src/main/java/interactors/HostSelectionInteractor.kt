/*
 * Keeps the last group level, excluded host ids, search words and sort type. searchItems and
 * sortItems therefore change one setting and call loadItems again to rebuild the same level. Each
 * build is sent to the listener and kept in items, and handleItemClick maps a row position back to
 * that same list. Until loadItems has run, a rebuild shows the groups and hosts whose parent is
 * null, with no hosts excluded.
 */
package interactors

import app.renvatix.model.ContainerItem
import app.renvatix.model.GroupContainer
import app.renvatix.model.HeaderContainer
import app.renvatix.model.HostContainer
import datasources.HostSelectionDataSource
import sorting.GroupDateComparator
import sorting.GroupNameComparator
import sorting.HostDateComparator
import sorting.HostNameComparator
import sorting.SortType

/**
 * Builds a host picker's list for one group level: its subgroups, then its hosts less the ones
 * left out, each under a header, sorted and narrowed by the search words. A tap on a row opens
 * the group or picks the host.
 */
class HostSelectionInteractor(
    private val dataSource: HostSelectionDataSource,
    private val listener: HostSelectionListener,
) {
    interface HostSelectionListener {
        fun onItemsListIsReadyToShow(hostList: List<ContainerItem>)
        fun onHostSelected(hostId: Long)
        fun onGroupClicked(groupId: Long)
    }

    private var items: List<ContainerItem> = emptyList()
    private var filteredHostIds = LongArray(0)
    private var groupId: Long? = null
    private var searchWords: List<String> = emptyList()
    private var sortType = SortType.ByName

    fun loadItems(filteredHostIds: LongArray, groupId: Long?) {
        this.filteredHostIds = filteredHostIds
        this.groupId = groupId
        val groups = dataSource.getGroups()
            .filter { it.parentGroupId == groupId && matches(it.title) }
            .sortedWith(if (sortType == SortType.ByDate) GroupDateComparator() else GroupNameComparator())
        val hosts = dataSource.getHosts()
            .filter { it.groupId == groupId && it.id !in filteredHostIds }
            .filter { matches("${it.headerText} ${it.address}") }
            .sortedWith(if (sortType == SortType.ByDate) HostDateComparator() else HostNameComparator())
        // A header is added only for a non-empty section. With two groups and three hosts,
        // position 0 is a header, 1–2 are groups, 3 is a header and 4–6 are hosts; with no matches
        // the listener gets an empty list.
        val list = ArrayList<ContainerItem>()
        if (groups.isNotEmpty()) {
            list.add(HeaderContainer("Groups"))
            groups.mapTo(list) { GroupContainer(it) }
        }
        if (hosts.isNotEmpty()) {
            list.add(HeaderContainer("Hosts"))
            hosts.mapTo(list) { HostContainer(it) }
        }
        items = list
        listener.onItemsListIsReadyToShow(list)
    }

    /**
     * all is true for an empty list, so no search words match everything; a null title counts as
     * empty and fails any word.
     */
    private fun matches(text: String?): Boolean =
        searchWords.all { (text ?: "").contains(it, ignoreCase = true) }

    /** Blank words match everything. */
    fun searchItems(words: Array<String>) {
        // Example: ["  ssh  prod", ""] becomes ["ssh", "prod"], and a row must contain both words.
        searchWords = words.flatMap { it.trim().split(Regex("\\s+")) }.filter { it.isNotEmpty() }
        loadItems(filteredHostIds, groupId)
    }

    fun sortItems(type: SortType) {
        sortType = type
        loadItems(filteredHostIds, groupId)
    }

    /** Positions outside the list, and headers, do nothing. */
    fun handleItemClick(position: Int, groupId: Long?) {
        when (val item = items.getOrNull(position)) {
            is GroupContainer -> listener.onGroupClicked(item.group.idInDatabase)
            is HostContainer -> listener.onHostSelected(item.host.id)
            else -> Unit
        }
    }
}
