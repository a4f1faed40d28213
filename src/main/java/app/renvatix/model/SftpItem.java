package app.renvatix.model;

/** The SFTP entry of a list. */
public final class SftpItem extends ContainerItem {
    @Override
    public int getViewType() {
        return 6;
    }
}
