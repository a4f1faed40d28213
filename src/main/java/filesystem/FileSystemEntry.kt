package filesystem

import androidx.documentfile.provider.DocumentFile
import visibility.HostBucketItem

/**
 * One entry of a file listing, local or remote. path is the entry's path relative to the directory
 * a scan started from (just the name in a plain listing); ".." is the way up.
 */
class FileSystemEntry(
    val name: String,
    var path: String,
    val isDirectory: Boolean,
    val size: Long,
    val modified: Long,
    val permissions: Int = 0,
    val isSymlink: Boolean = false,
) {
    override fun toString() = path
}

const val PARENT_ENTRY_NAME = ".."

fun DocumentFile.toFileSystemEntry(): FileSystemEntry {
    val entryName = name ?: ""
    return FileSystemEntry(entryName, entryName, isDirectory, if (isDirectory) 0 else length(), lastModified())
}

/**
 * Orders a listing of the directory at path: directories first, then by name. Hidden entries are
 * dropped unless the mode shows them, and below the root a ".." entry leads the list.
 */
fun MutableList<FileSystemEntry>.sortEntries(path: String, mode: HostBucketItem) {
    if (mode == HostBucketItem.Abc_hide) {
        removeAll { it.name.startsWith(".") && it.name != PARENT_ENTRY_NAME }
    }
    removeAll { it.name == PARENT_ENTRY_NAME }
    sortWith(compareBy<FileSystemEntry>({ !it.isDirectory }, { it.name.lowercase() }, { it.name }))
    if (path.trimEnd('/').isNotEmpty()) {
        add(0, FileSystemEntry(PARENT_ENTRY_NAME, PARENT_ENTRY_NAME, true, 0, 0))
    }
}
