package com.valmenex.termius.libtermius.wrappers.sftp;

import androidx.documentfile.provider.DocumentFile;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;
import com.server.auditor.ssh.client.sftp.StorageClassManager;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import java.util.List;

import filesystem.FileSystemEntry;
import visibility.HostBucketItem;

/**
 * One file system an SFTP pane works on (a remote host over SFTP, the app's private storage, ...).
 * Each request replies through the listener it is given, on the transport's own thread; a
 * transfer's outcome (an entry sent, or its error) on the main thread.
 */
public abstract class FileSystemSessionTransport {

    public abstract void connect();

    public abstract void disconnect();

    public abstract void dispose();

    public abstract boolean isConnected();

    public abstract ConnectionLogger getLogger();

    public abstract String getCurrentPath();

    public abstract void requestHomePath(OnLibTermiusSftpSessionActionListener listener);

    /** Resolves a path (".." included) and makes it current; replies with onGetPathRequestFinished. */
    public abstract void changePath(String path, OnLibTermiusSftpSessionActionListener listener);

    /** Adds the entries of the directory at path to the list and replies with the list ordered for the mode. */
    public abstract void listPath(HostBucketItem mode, List<FileSystemEntry> fileSystemEntries, String path, OnLibTermiusSftpSessionActionListener listener);

    public abstract void makeDirectory(String path, OnLibTermiusSftpSessionActionListener listener);

    public abstract void remove(String path, boolean isDir, OnLibTermiusSftpSessionActionListener listener);

    public abstract void rename(String path, String newPath, OnLibTermiusSftpSessionActionListener listener);

    public abstract void changeMode(String path, int mode, OnLibTermiusSftpSessionActionListener listener);

    /** Replies with the total size of the entries, for a transfer into path. */
    public abstract void getGetSizeFileModels(int direction, boolean isFileTransferBetweenRemoteHosts, String path, List<FileSystemEntry> fileSystemEntries, OnLibTermiusSftpSessionActionListener listener);

    /** Replies with the entries and, level by level, everything inside the directories among them (paths relative to absPath). */
    public abstract void prepareListForDeleteAndGet(int direction, boolean isFilesForRemoving, boolean isFileTransferBetweenRemoteHosts, String absPath, List<FileSystemEntry> initialFileSystemEntries, OnLibTermiusSftpSessionActionListener listener);

    public abstract IFileStreamController getFileReader(String path, IReadFileCallback readCallback);

    /** A writer for the file at path, or null where files are written through the local document tree. */
    public abstract IFileStreamController getFileWriter(String path, int mode, IWriteFileCallback writeCallback);

    /** Creates the directory at path unless it exists, then replies with onFileTransferred. */
    public abstract void transferDirectory(int direction, boolean isLastFileEntry, String path, OnLibTermiusSftpSessionActionListener listener);

    public abstract void transferFile(int direction, String absoluteSourcePath, String sourcePath, String destinationPath, boolean isLastFile, boolean isDirectory, SftpManager sourceSftpManager, SftpManager destinationSftpManager, SftpProgressMonitor sftpProgressMonitor, OnLibTermiusSftpSessionActionListener listener);

    public abstract void cancelTransferring();

    /** The local document tree of a local transport: its current directory and its root. */
    public abstract DocumentFile getLocalCurrentFile();

    public abstract DocumentFile getLocalRootFile();

    public abstract AmazonS3Client getS3Client();

    public abstract Bucket getS3Bucket();

    public abstract void changeStorageClass(String absPath, StorageClass storageClass, StorageClassManager.StorageClassCallback callback);

    public abstract void fetchStorageClass(String absPath, StorageClassManager.StorageClassCallback callback);
}
