package com.server.auditor.ssh.client.sftp;

import android.graphics.Point;

import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.ItemInteractListener;

/**
 * What the rows and the path bar of an SFTP pane report to it: taps and long presses on file rows
 * (host rows of the pane's source list come in as plain item clicks) and a path picked to go to.
 */
public interface SftpFragmentCallback extends ItemInteractListener {
    void onItemClicked(int position, BucketHolderInfo viewHolder);

    boolean onItemLongClicked(int position, BucketHolderInfo viewHolder);

    boolean toggleItemSelection(int position, Point touchPoint, BucketHolderInfo viewHolder);

    void onPathChosen(String path);

    @Override
    default void onItemClick(int position, BucketHolderInfo bucketHolderInfo) {
        onItemClicked(position, bucketHolderInfo);
    }

    @Override
    default boolean onItemLongClick(int position, Point point, BucketHolderInfo bucketHolderInfo) {
        return toggleItemSelection(position, point, bucketHolderInfo);
    }
}
