/*
 * Chooses and applies the comparator for sorting hosts and groups, based on the sort type saved in
 * app preferences. Two static maps pair ByName and ByDate with a host comparator and a group
 * comparator. Each getter reads the saved type again, so a changed setting applies to the next
 * sort. sortGroups and sortHosts sort the given list in place.
 */
package app.renvatix.model;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sorting.GroupDateComparator;
import sorting.GroupNameComparator;
import sorting.HostDateComparator;
import sorting.HostNameComparator;
import sorting.SortType;

public class HostSortHelper {

    private static final Map<SortType, Comparator<Host>> hostComparators = new HashMap<>();
    private static final Map<SortType, Comparator<GroupDBModel>> groupComparators = new HashMap<>();
    public final static SortType DEFAULT_SORT = SortType.ByName;

    static {
        hostComparators.put(DEFAULT_SORT, new HostNameComparator());
        hostComparators.put(SortType.ByDate, new HostDateComparator());

        groupComparators.put(DEFAULT_SORT, new GroupNameComparator());
        groupComparators.put(SortType.ByDate, new GroupDateComparator());
    }

    public static SortType getSortType() {
        // Falls back to ByName when the key is missing; a stored string that is not the name of a
        // SortType constant makes valueOf throw IllegalArgumentException.
        return SortType.valueOf(AppStorage.getInstance().getPreferences()
                .getString("hosts_sort_type", DEFAULT_SORT.name()));
    }


    public static Comparator<GroupDBModel> getGroupComparator() {
        return groupComparators.get(getSortType());
    }

    public static Comparator<Host> getHostComparator() {
        return hostComparators.get(getSortType());
    }


    public static void sortGroups(List<GroupDBModel> groups) {
        // Collections.sort is stable, so groups that compare equal keep their current order.
        Collections.sort(groups, getGroupComparator());
    }

    public static void sortHosts(List<Host> hosts) {
        Collections.sort(hosts, getHostComparator());
    }

}
