/*
 * Shows up to two suggestions from the list; an empty list hides both and disables the continue
 * button.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

internal fun SingleSignOnSignUpPresenter.suggestionsUpdatedCoroutine(suggestions: List<String>) {
    if (suggestions.isEmpty()) {
        viewState.updateContinueButtonEnabling(false)
        viewState.updateFirstSuggestionVisibility(false)
        viewState.updateSecondSuggestionVisibility(false)
    } else {
        viewState.setFirstSuggestion(suggestions[0])
        // Entries past the second are ignored.
        if (suggestions.size > 1) {
            viewState.setSecondSuggestion(suggestions[1])
        }
    }
}
