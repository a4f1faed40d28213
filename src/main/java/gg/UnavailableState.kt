package gg

/** The multi-key unavailable screen's record that its user went to read more about multi-key; nothing reads it back. */
class UnavailableState {
    fun markLearnMoreShown() = Unit
}
