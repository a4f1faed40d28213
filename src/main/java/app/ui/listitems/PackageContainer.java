/*
 * Wraps a PackageItem as a list row of kind 2. Equality, hash and text form delegate to the
 * wrapped item, so two containers match only when their PackageItems are equal by
 * PackageItem.equals.
 */
package app.ui.listitems;

import com.server.auditor.ssh.client.models.PackageItem;

import kotlin.jvm.internal.Intrinsics;

public final class PackageContainer extends ListItemContainer {

    private final PackageItem packageItem;

    public PackageContainer(PackageItem packageItem) {
        super(2, null);
        Intrinsics.checkNotNullParameter(packageItem, "packageItem");
        this.packageItem = packageItem;
    }

    public final PackageItem getPackageItem() {
        return this.packageItem;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PackageContainer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageItem, ((PackageContainer) obj).packageItem)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Keeps the hash in step with equals, since both rest solely on packageItem.
        return this.packageItem.hashCode();
    }

    public String toString() {
        return "PackageContainer(packageItem=" + this.packageItem + ")";
    }
}
