/*
 * Declares the callbacks an SFTP pane's action menu calls, some carrying the selected entry, a
 * path, a name or a visibility choice.
 */
package com.server.auditor.ssh.client.sftp;

import filesystem.FileSystemEntry;
import visibility.HostBucketItem;

/** The choices of an SFTP pane's action menu. */
public interface DialogCallbacks {
    void onCopyNameClicked(FileSystemEntry selected);

    void onDeleteClicked();

    void onNewFolderClicked(String path);

    void onVisibilityChanged(HostBucketItem visibilityType);

    void onPermissionsClicked();

    void onEditInTerminalClicked();

    void onScriptPathClicked(String name);

    void onSendClicked();

    void onPutPathClicked(String name);
}
