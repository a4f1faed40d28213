/*
 * Holds the text of a tip row of kind 0 and supplies a built-in default text when none is given.
 * Equality, hash and text form depend only on that text.
 */
package app.ui.listitems;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TipContainer extends ListItemContainer {

    private final String tipTitle;

    public TipContainer() {
        // Passing mask 1 asks for the default text, so the null string is never used.
        this((String) null, 1, (DefaultConstructorMarker) null);
    }

    public TipContainer(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 0 of the mask selects the default: mask 1 replaces str with the built-in text, while
        // mask 0 keeps str, which must then be non-null.
        this((i & 1) != 0 ? "Create a new package by typing the name" : str);
    }

    public TipContainer(String tipTitle) {
        super(0, null);
        Intrinsics.checkNotNullParameter(tipTitle, "tipTitle");
        this.tipTitle = tipTitle;
    }

    public final String getTipTitle() {
        return this.tipTitle;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TipContainer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tipTitle, ((TipContainer) obj).tipTitle)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.tipTitle.hashCode();
    }

    public String toString() {
        return "TipContainer(tipTitle=" + this.tipTitle + ")";
    }
}
