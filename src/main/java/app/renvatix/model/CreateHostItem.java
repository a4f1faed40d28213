package app.renvatix.model;

/** The entry that creates a new host. */
public final class CreateHostItem extends ContainerItem {
    @Override
    public int getViewType() {
        return 10;
    }
}
