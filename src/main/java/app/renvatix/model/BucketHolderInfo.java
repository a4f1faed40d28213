package app.renvatix.model;

/** Handed with a row event: the listener calls it back to show the row checked or not. */
public interface BucketHolderInfo {
    void updateSelectionState(boolean isChecked, long animationDuration);

    /** Where the row is on screen when its selection starts; rows that animate from there use it. */
    default void setPosition(android.graphics.Rect bounds, int selectionOffset) {
    }
}
