package app.renvatix.model;

/** One row of a host, group or bucket list; its view type picks the holder that shows it. */
public abstract class ContainerItem {
    public abstract int getViewType();
}
