package app.renvatix.model;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** Group row (view type 1). Two rows are equal when they show the same stored group. */
public final class GroupContainer extends BucketListItem {
    private final GroupDBModel group;

    public GroupContainer(GroupDBModel group) {
        super(1, null);
        this.group = group;
    }

    public GroupDBModel getGroup() {
        return group;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GroupContainer && ((GroupContainer) other).group.getIdInDatabase() == group.getIdInDatabase();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(group.getIdInDatabase());
    }
}
