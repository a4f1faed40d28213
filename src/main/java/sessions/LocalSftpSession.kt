package sessions

import androidx.documentfile.provider.DocumentFile
import com.valmenex.termius.libtermius.wrappers.PrivateFileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager

/** The session of a pane on the device's own storage: the app-private file system, or a picked directory's tree (root). */
class LocalSftpSession(id: Long, root: DocumentFile? = null) : SftpManager(id, PrivateFileSystemSessionTransport(root))
