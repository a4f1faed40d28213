package com.valmenex.termius.libtermius.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the native library's SFTP session over one SSH connection, done by JSch's SFTP
 * channel. Calls block; failures come as IOException with the server's message.
 */
public final class SftpClient {

    /** One directory entry as the server lists it. */
    public static final class Entry {
        public final String name;
        public final boolean isDirectory;
        public final boolean isLink;
        public final long size;
        public final long modifiedSeconds;
        public final int permissions;

        Entry(String name, SftpATTRS attrs) {
            this.name = name;
            this.isDirectory = attrs.isDir();
            this.isLink = attrs.isLink();
            this.size = attrs.getSize();
            this.modifiedSeconds = attrs.getMTime();
            this.permissions = attrs.getPermissions() & 07777;
        }
    }

    private final ChannelSftp channel;

    public SftpClient(Session session) throws IOException {
        try {
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public String home() throws IOException {
        try {
            return channel.getHome();
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    public List<Entry> ls(String path) throws IOException {
        List<Entry> entries = new ArrayList<>();
        try {
            Vector<?> listing = channel.ls(path);
            for (Object item : listing) {
                ChannelSftp.LsEntry lsEntry = (ChannelSftp.LsEntry) item;
                String name = lsEntry.getFilename();
                if (!name.equals(".") && !name.equals("..")) entries.add(new Entry(name, lsEntry.getAttrs()));
            }
        } catch (SftpException e) {
            throw failure(e);
        }
        return entries;
    }

    public Entry stat(String path) throws IOException {
        try {
            String name = path.substring(path.lastIndexOf('/') + 1);
            return new Entry(name, channel.stat(path));
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    public void mkdir(String path) throws IOException {
        try {
            channel.mkdir(path);
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    public void rm(String path) throws IOException {
        try {
            channel.rm(path);
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    public void rmdir(String path) throws IOException {
        try {
            channel.rmdir(path);
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    /** As SFTP's own rename: an existing target is refused (JSch would overwrite it through posix-rename). */
    public void rename(String from, String to) throws IOException {
        try {
            if (exists(to)) throw new IOException("File already exists: " + to);
            channel.rename(from, to);
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    private boolean exists(String path) throws SftpException {
        try {
            channel.lstat(path);
            return true;
        } catch (SftpException e) {
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) return false;
            throw e;
        }
    }

    public void chmod(String path, int mode) throws IOException {
        try {
            channel.chmod(mode, path);
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    /** Streams the remote file; the caller closes the stream. */
    public InputStream read(String path) throws IOException {
        try {
            return channel.get(path);
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    /** Creates or truncates the remote file and gives it the mode once written. */
    public OutputStream write(String path, int mode) throws IOException {
        try {
            OutputStream out = channel.put(path, ChannelSftp.OVERWRITE);
            return new java.io.FilterOutputStream(out) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    super.close();
                    if (mode > 0) chmod(path, mode);
                }
            };
        } catch (SftpException e) {
            throw failure(e);
        }
    }

    public void close() {
        channel.disconnect();
    }

    private static IOException failure(SftpException e) {
        return new Failure(e);
    }

    /** A request the server refused: its message, and its SFTP status code (3: permission denied). */
    public static final class Failure extends IOException {
        public final int status;

        Failure(SftpException e) {
            super(e.getMessage(), e);
            status = e.id;
        }
    }
}
