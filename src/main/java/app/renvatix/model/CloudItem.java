package app.renvatix.model;

/** The Amazon S3 entry of the SFTP source list. */
public final class CloudItem extends ContainerItem {
    @Override
    public int getViewType() {
        return 7;
    }
}
