/*
 * Carries what the confirm-access pop-up shows for one team member: a notification id, the
 * member's user id and username, and an optional avatar URI. The value never changes after
 * construction, and equals, hashCode and toString all cover the four fields, with a null avatar
 * URI allowed.
 */
package confirmaccess;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmAccessPopUpData {
    private final Uri avatarUri;
    private final int notificationId;
    private final int teamMemberUserId;
    private final String teamMemberUsername;

    public ConfirmAccessPopUpData(int notificationId, int teamMemberUserId,
                                  String teamMemberUsername, Uri avatarUri) {
        // Only the username is checked; the avatar URI may be null, and the pop-up then shows the
        // member's initial instead of an image.
        Intrinsics.checkNotNullParameter(teamMemberUsername, "teamMemberUsername");
        this.notificationId = notificationId;
        this.teamMemberUserId = teamMemberUserId;
        this.teamMemberUsername = teamMemberUsername;
        this.avatarUri = avatarUri;
    }

    public final Uri getAvatarUri() {
        return this.avatarUri;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final int getTeamMemberUserId() {
        return this.teamMemberUserId;
    }

    public final String getTeamMemberUsername() {
        return this.teamMemberUsername;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ConfirmAccessPopUpData) || this.notificationId != ((ConfirmAccessPopUpData) obj).notificationId || this.teamMemberUserId != ((ConfirmAccessPopUpData) obj).teamMemberUserId || !Intrinsics.areEqual(this.teamMemberUsername, ((ConfirmAccessPopUpData) obj).teamMemberUsername) || !Intrinsics.areEqual(this.avatarUri, ((ConfirmAccessPopUpData) obj).avatarUri)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Fields are combined with the multiplier 31: ids 1 and 2 give (1*31 + 2)*31 = 1023, then
        // the username hash is added, the sum is multiplied by 31 again and the URI hash, or 0 for
        // a null URI, is added.
        int iHashCode = (((Integer.hashCode(this.notificationId) * 31) + Integer.hashCode(this.teamMemberUserId)) * 31) + this.teamMemberUsername.hashCode();
        Uri uri = this.avatarUri;
        return iHashCode * 31 + (uri == null ? 0 : uri.hashCode());
    }

    @Override
    public String toString() {
        return "ConfirmAccessPopUpData(notificationId=" + this.notificationId + ", teamMemberUserId=" + this.teamMemberUserId + ", teamMemberUsername=" + this.teamMemberUsername + ", avatarURI=" + this.avatarUri + ')';
    }
}
