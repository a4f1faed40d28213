package host;

/** A panel that is hidden and shown again by its host. */
public interface SelectionHost {
    void onHide();

    void onShow();
}
