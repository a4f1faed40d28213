package sorting;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.Comparator;

/** By name, A to Z, ignoring case; a missing name sorts first. */
public class GroupNameComparator implements Comparator<GroupDBModel> {
    @Override
    public int compare(GroupDBModel first, GroupDBModel second) {
        String a = first.getTitle() == null ? "" : first.getTitle();
        String b = second.getTitle() == null ? "" : second.getTitle();
        return String.CASE_INSENSITIVE_ORDER.compare(a, b);
    }
}
