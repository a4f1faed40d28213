package app.renvatix.model;

/** Handed with a row event: the listener calls it back to show the row checked or not. */
public interface BucketHolderInfo {
    void updateSelectionState(boolean isChecked, long animationDuration);
}
