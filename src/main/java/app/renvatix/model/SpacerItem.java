package app.renvatix.model;

/** Empty space at the end of a list. */
public final class SpacerItem extends ContainerItem {
    @Override
    public int getViewType() {
        return 7;
    }
}
