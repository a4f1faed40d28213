/*
 * Orders PackageItem values by id, smallest first, through a three-way comparison that returns a
 * negative, zero or positive result. Null arguments throw before any comparison.
 */
package app.navdrawer;

import com.server.auditor.ssh.client.models.PackageItem;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class PackageIdComparator implements Comparator<PackageItem> {
    @Override
    public int compare(PackageItem leftPackage, PackageItem rightPackage) {
        Intrinsics.checkNotNullParameter(leftPackage, "leftPackage");
        Intrinsics.checkNotNullParameter(rightPackage, "rightPackage");
        return Intrinsics.compare(leftPackage.getId(), rightPackage.getId());
    }
}
