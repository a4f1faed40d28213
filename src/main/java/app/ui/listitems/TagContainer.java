/*
 * Holds a tag title as a list row of kind 3. Equality, hash and text form are all based on that
 * title, so equal titles give equal containers.
 */
package app.ui.listitems;

import kotlin.jvm.internal.Intrinsics;

public final class TagContainer extends ListItemContainer {

    private final String tagTitle;

    public TagContainer(String tagTitle) {
        super(3, null);
        Intrinsics.checkNotNullParameter(tagTitle, "tagTitle");
        this.tagTitle = tagTitle;
    }

    public final String getTagTitle() {
        return this.tagTitle;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TagContainer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tagTitle, ((TagContainer) obj).tagTitle)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Matches equals; tagTitle is non-null after the constructor check, so this call cannot
        // hit null.
        return this.tagTitle.hashCode();
    }

    public String toString() {
        return "TagContainer(tagTitle=" + this.tagTitle + ")";
    }
}
