/*
 * Pushes password suggestions to the view: an empty list hides both suggestion slots, otherwise
 * the first one or two are set.
 */
package com.server.auditor.ssh.client.presenters.auth

internal fun SuggestionsUpdatedCoroutine(suggestions: List<String>, presenter: RegistrationPresenter) {
    if (suggestions.isEmpty()) {
        presenter.viewState.updateFirstSuggestionVisibility(false)
        presenter.viewState.updateSecondSuggestionVisibility(false)
    } else {
        val firstSuggestion = suggestions[0]
        presenter.viewState.setFirstSuggestion(firstSuggestion)
        // A one-item list sets only the first suggestion; items past the second are ignored.
        if (suggestions.size > 1) {
            val secondSuggestion = suggestions[1]
            presenter.viewState.setSecondSuggestion(secondSuggestion)
        }
    }
}
