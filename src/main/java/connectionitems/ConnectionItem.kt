package connectionitems

/** One chip of the group path above an SFTP source list: a group, or -1 for all hosts. */
class ConnectionItem(@JvmField val id: Long, @JvmField val title: String)
