package gg

/** Whether the multi-key unavailable screen has sent its user to read more about multi-key. */
class UnavailableState {
    var learnMoreShown = false
        private set

    fun markLearnMoreShown() {
        learnMoreShown = true
    }
}
