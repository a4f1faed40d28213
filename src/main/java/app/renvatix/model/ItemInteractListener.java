package app.renvatix.model;

import android.graphics.Point;

/** What list rows report: clicks, long clicks, the check flip and the swivel check. */
public interface ItemInteractListener {
    void onItemClick(int position, BucketHolderInfo bucketHolderInfo);

    default void onItemFlipClick(int position, BucketHolderInfo bucketHolderInfo) {
        onItemClick(position, bucketHolderInfo);
    }

    default boolean onItemLongClick(int position, Point point, BucketHolderInfo bucketHolderInfo) {
        return false;
    }

    default boolean onItemContextClick(int position, BucketHolderInfo bucketHolderInfo) {
        return false;
    }

    default void onSwivelClick(int position, BucketHolderInfo bucketHolderInfo) {
        onItemFlipClick(position, bucketHolderInfo);
    }

    /** A long press that starts a selection; the snippets list names its row events so. */
    default boolean startSelection(int position, BucketHolderInfo bucketHolderInfo) {
        return false;
    }

    default void toggleItemSelection(int position, BucketHolderInfo bucketHolderInfo) {
    }

    default boolean onStartDrag(int position, Point clickPoint, BucketHolderInfo bucketHolderInfo) {
        return false;
    }

    /** A tap on a row of the package chooser. */
    default void onInteract(int position, BucketHolderInfo bucketHolderInfo) {
        onItemClick(position, bucketHolderInfo);
    }
}
