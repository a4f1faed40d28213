package session

import com.valmenex.termius.libtermius.wrappers.SessionManager

/**
 * The open terminal sessions around a change of the signed-in account. Sessions stay open when an
 * account signs in: they belong to the device, not to the account.
 */
class SessionWrapper(private val sessionManager: SessionManager) {
    fun resetSession() = Unit
}
