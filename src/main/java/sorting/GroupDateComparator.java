package sorting;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.Comparator;

/** By the time of the last change, newest first. */
public class GroupDateComparator implements Comparator<GroupDBModel> {
    @Override
    public int compare(GroupDBModel first, GroupDBModel second) {
        return Long.compare(second.getUpdatedAt(), first.getUpdatedAt());
    }
}
