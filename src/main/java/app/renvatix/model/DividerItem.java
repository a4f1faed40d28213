package app.renvatix.model;

/** A divider between sections of a list. */
public final class DividerItem extends ContainerItem {
    @Override
    public int getViewType() {
        return 5;
    }
}
