package com.valmenex.termius.libtermius.wrappers.sftp;

import android.net.Uri;
import android.view.View;

import java.util.List;

import filesystem.FileSystemEntry;

/**
 * What a file-system session reports back. An empty error string means success. Replies may come
 * on any thread.
 */
public interface OnLibTermiusSftpSessionActionListener {
    void onGetHomePathRequestFinished(String path);

    void onGetPathRequestFinished(String path);

    void onLsRequestFinished(List<FileSystemEntry> items, String errorMessage);

    void onMkDirRequestFinished(String error);

    void onRenameRequestFinished(String error);

    void onRmRequestFinished(String error, String entry);

    void onRmDirRequestFinished(String error, String path, View.OnClickListener retry);

    void onChangeModeRequestFinished(String message);

    void onError(int errorCode);

    void showErrorMessage(String error);

    /** One entry of a transfer is done; isLast tells whether it was the last one. */
    void onFileTransferred(int direction, boolean isLast);

    void onTransferredUriReady(Uri uri);

    /** The entries (directories expanded) that a transfer or removal will go through. */
    void onFilesListPrepared(int direction, boolean isFilesForRemoving, boolean isFileTransferBetweenRemoteHosts, String path, List<FileSystemEntry> files);

    void onRequestSizeExecuted(int direction, boolean isFileTransferBetweenRemoteHosts, String path, long size);
}
