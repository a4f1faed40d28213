/*
 * Holds a package name as a list row of kind 1. Equality, hash and text form are all derived from
 * that name alone, so two containers with the same name compare equal.
 */
package app.ui.listitems;

import kotlin.jvm.internal.Intrinsics;

public final class CreatePackageContainer extends ListItemContainer {

    private final String packageName;

    public CreatePackageContainer(String packageName) {
        // Kind 1 marks this row type; TipContainer uses 0, PackageContainer 2 and TagContainer 3,
        // so each container type shown here has its own kind.
        super(1, null);
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CreatePackageContainer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, ((CreatePackageContainer) obj).packageName)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.packageName.hashCode();
    }

    public String toString() {
        return "CreatePackageContainer(packageName=" + this.packageName + ")";
    }
}
