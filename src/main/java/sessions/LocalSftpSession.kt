package sessions

import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager

/** The session of a pane on the device's own storage: the app-private file system. */
class LocalSftpSession(id: Long) : SftpManager(id, PrivateFileSystemSessionTransport())
