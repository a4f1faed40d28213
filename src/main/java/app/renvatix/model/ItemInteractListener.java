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
}
