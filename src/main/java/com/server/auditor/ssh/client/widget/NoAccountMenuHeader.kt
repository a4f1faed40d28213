package com.server.auditor.ssh.client.widget

import android.content.Context
import com.server.auditor.ssh.client.R

/** The drawer header while no account is signed in: it invites the user to sign in. */
class NoAccountMenuHeader(context: Context) : MenuHeader(context, R.layout.nav_header_no_account) {
    /** Clears what the header shows beyond its invitation: the bell badge. */
    fun clear() = setBellBadgeText("")
}
