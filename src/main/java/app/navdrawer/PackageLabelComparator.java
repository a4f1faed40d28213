/*
 * Orders PackageItem values alphabetically by label, ignoring letter case, so "apple" and "Apple"
 * compare equal and both sort before "banana". Null items throw before any label is read.
 */
package app.navdrawer;

import com.server.auditor.ssh.client.models.PackageItem;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PackageLabelComparator implements Comparator<PackageItem> {
    @Override
    public int compare(PackageItem leftPackage, PackageItem rightPackage) {
        Intrinsics.checkNotNullParameter(leftPackage, "leftPackage");
        Intrinsics.checkNotNullParameter(rightPackage, "rightPackage");
        String label = leftPackage.getLabel();
        String label2 = rightPackage.getLabel();
        return StringsKt.compareTo(label, label2, true);
    }
}
