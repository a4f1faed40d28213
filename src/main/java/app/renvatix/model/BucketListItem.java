package app.renvatix.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A list row that carries its view type. */
public abstract class BucketListItem extends ContainerItem {
    private final int viewType;

    protected BucketListItem(int viewType, DefaultConstructorMarker marker) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
