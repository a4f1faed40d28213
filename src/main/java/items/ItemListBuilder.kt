package items

/** Builds the rows of a host list for one kind of screen. */
class ItemListBuilder {
    /** The screen a host list is built for. */
    enum class DisplayMode { SFTP }
}
