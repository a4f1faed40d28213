package com.server.auditor.ssh.client.models

/** The profile was loaded; an active one is a paid profile. */
class ProfileLoaded(override val isActive: Boolean) : UserAccount()

/** The backend sent an alert about the account. */
class AlertEvent : UserAccount()

/** The backend sent a notice about the account. */
class Notice : UserAccount()

/** The account's two-factor state; active when two-factor is on. */
class TwoFactorState(override val isActive: Boolean) : UserAccount()

/** Loading the profile failed. */
class Failure : UserAccount()

/** The backend could not be reached. */
class ConnectionError : UserAccount()

/** The backend holds no profile data. */
class Empty : UserAccount()

/** A message of the backend with its own [text]. */
class Message(private val text: String) : UserAccount() {
    fun text(): String = text
}

/** The backend sent a warning about the account. */
class Warning : UserAccount()

/** The profile is being loaded. */
class Loading : UserAccount()

/** Nothing was asked for yet. */
class Initial : UserAccount()
