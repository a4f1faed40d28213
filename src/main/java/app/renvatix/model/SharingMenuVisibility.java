/*
 * Shows or hides actions in the context menus for groups and hosts. It decides from flags read
 * from storage, the sharing promotion and a sharing-availability check. prepareGroupMenu works out
 * sharing eligibility once and passes it to updateShareItems and then to hideDeleteAndUnshare;
 * because the second call runs later, its hiding of unshare wins. prepareHostMenu only hides items
 * for shared hosts when shared-host editing is off. The findItem results are used directly, so
 * each item id looked up must exist in the menu.
 */
package app.renvatix.model;

import android.view.Menu;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;
import kotlin.jvm.internal.Intrinsics;
import repository.PromotionsRepository;
import sharing.SharingFeatureAvailabilityInteractor;

public final class SharingMenuVisibility {
    private final TermiusStorage storage;
    private final PromotionsRepository promotionsRepository;
    private final SharingFeatureAvailabilityInteractor sharingAvailability;

    public SharingMenuVisibility(
            TermiusStorage termiusStorage,
            PromotionsRepository promotionsRepository,
            SharingFeatureAvailabilityInteractor sharingFeatureAvailabilityInteractor
    ) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        Intrinsics.checkNotNullParameter(promotionsRepository, "promotionsRepository");
        Intrinsics.checkNotNullParameter(sharingFeatureAvailabilityInteractor, "sharingFeatureAvailabilityInteractor");
        storage = termiusStorage;
        this.promotionsRepository = promotionsRepository;
        sharingAvailability = sharingFeatureAvailabilityInteractor;
    }

    /**
     * Unshared groups are always editable. A shared group needs team access or admin rights, so a
     * shared group with neither returns false.
     */
    public final boolean canModifyGroup(GroupDBModel group) {
        Intrinsics.checkNotNullParameter(group, "group");
        if (!group.isShared()) {
            return true;
        }
        if (storage.hasTeamAccess()) {
            return true;
        }
        if (storage.isTeamAdmin()) {
            return true;
        }
        return false;
    }

    public final void prepareGroupMenu(GroupDBModel group, Menu menu) {
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(menu, "menu");
        // A null parent id marks a top-level group. Only top-level groups can get the share toggle
        // or the promoted share item.
        boolean isTopLevel = group.getParentGroupId() == null;

        final boolean isSharingEnabled = storage.isSharingEnabled();
        final boolean hasTeamAccess = storage.hasTeamAccess();
        final boolean hasPromotion = storage.hasPromotion();

        // All three eligibility flags require sharing enabled, a team and no suspension. They
        // differ only in the role check: team access, admin, or non-admin when members may share.
        final boolean canShareAsAdmin =
                isSharingEnabled && storage.hasTeam() && hasTeamAccess && !storage.isTeamSuspended();

        final boolean isTeamAdmin =
                isSharingEnabled && storage.hasTeam() && storage.isTeamAdmin() && !storage.isTeamSuspended();

        final boolean canShareAsMember =
                isSharingEnabled && storage.hasTeam() && !storage.isTeamAdmin() && !storage.isTeamSuspended() && storage.canMembersShare();

        final boolean isShared = group.isShared();

        // Order matters here: hideDeleteAndUnshare can hide the unshare item that updateShareItems
        // has just made visible.
        updateShareItems(menu, isTopLevel, canShareAsAdmin, isTeamAdmin, canShareAsMember, isShared, hasPromotion);
        hideDeleteAndUnshare(menu, isTopLevel, hasTeamAccess, isTeamAdmin, isShared);
    }

    public final void prepareHostMenu(Host host, Menu menu) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(menu, "menu");
        // Unshared hosts keep every item as the menu defines it.
        if (!host.isShared()) {
            return;
        }
        if (!storage.canEditSharedHosts()) {
            menu.findItem(R.id.move_to).setVisible(false);
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.duplicate).setVisible(false);
        }
    }

    private void updateShareItems(
            Menu menu,
            boolean isTopLevel,
            boolean canShareAsAdmin,
            boolean isTeamAdmin,
            boolean canShareAsMember,
            boolean isShared,
            boolean hasPromotion
    ) {
        // In the toggle case exactly one item shows. A shared top-level group shows unshare, and
        // an unshared one shows share.
        if (isTopLevel && shouldUseShareToggle(canShareAsAdmin, isTeamAdmin, hasPromotion)) {
            menu.findItem(R.id.share_group).setVisible(!isShared);
            menu.findItem(R.id.unshare_group).setVisible(isShared);
            return;
        }

        // Without the toggle, admins and sharing members see neither item, as on subgroups. Other
        // users may only get share through the promotion.
        if (isTeamAdmin || canShareAsMember) {
            menu.findItem(R.id.share_group).setVisible(false);
            menu.findItem(R.id.unshare_group).setVisible(false);
        } else {
            showShareIfAvailable(menu, isTopLevel);
        }
    }

    private boolean shouldUseShareToggle(
            boolean canShareAsAdmin,
            boolean isTeamAdmin,
            boolean hasPromotion
    ) {
        // An admin without team access still gets the toggle while storage reports a promotion.
        return canShareAsAdmin || (isTeamAdmin && hasPromotion);
    }

    private void showShareIfAvailable(Menu menu, boolean isTopLevel) {
        if (!isTopLevel) {
            return;
        }
        // Both checks must pass. Otherwise nothing changes and share keeps the menu's own
        // visibility.
        if (promotionsRepository.isSharingPromotionActive() && sharingAvailability.isSharingFeatureAvailableBlocking()) {
            menu.findItem(R.id.share_group).setVisible(true);
        }
    }

    // Shared groups can only be deleted or unshared by users with team access or admin rights.
    private void hideDeleteAndUnshare(
            Menu menu,
            boolean isTopLevel,
            boolean hasTeamAccess,
            boolean isTeamAdmin,
            boolean isShared
    ) {
        // Returns early for unshared groups and for users who pass the same rule as
        // canModifyGroup.
        if (!isShared || hasTeamAccess || isTeamAdmin) {
            return;
        }

        // A shared top-level group loses delete and unshare. A nested one loses only delete, and
        // unshare stays as updateShareItems left it.
        if (isTopLevel) {
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.unshare_group).setVisible(false);
        } else {
            if (!isTeamAdmin) {
                menu.findItem(R.id.delete).setVisible(false);
            }
        }
    }
}
