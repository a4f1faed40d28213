package app.renvatix.model

/** The local ids of what a share has marked shared. */
class SharingSnapshot {
    val packageIds = mutableListOf<Long>()
    val snippetIds = mutableListOf<Long>()
}
