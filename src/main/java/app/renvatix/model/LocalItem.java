package app.renvatix.model;

/** The local storage entry of the SFTP source list. */
public final class LocalItem extends ContainerItem {
    @Override
    public int getViewType() {
        return 6;
    }
}
