package com.server.auditor.ssh.client.presenters.welcome

/** The welcome carousel of the first launch; only its flag is here so far. */
class WelcomeScreenPresenter {
    companion object {
        /** Set once the welcome flow ends with a setup: free, or an account. */
        const val WELCOME_SCREEN_KEY = "welcome_screen_shown"
        const val KEY_WELCOME_SHOWN = WELCOME_SCREEN_KEY
    }
}
