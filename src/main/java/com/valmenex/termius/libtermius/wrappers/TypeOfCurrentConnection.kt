package com.valmenex.termius.libtermius.wrappers

/** Where the connection in the flow comes from, as far as the flow knows. */
sealed class TypeOfCurrentConnection {
    /** Not known yet. */
    object Unknown : TypeOfCurrentConnection()

    /** Typed in quick connect; nothing is saved to edit. */
    object QuickConnect : TypeOfCurrentConnection()

    /** A saved host, which can be edited. */
    class SavedHost(val hostId: Long) : TypeOfCurrentConnection()

    /** Whether the connection is the saved one the user last set up, so editing it is offered. */
    fun isLastConnection(): Boolean = this is SavedHost
}
