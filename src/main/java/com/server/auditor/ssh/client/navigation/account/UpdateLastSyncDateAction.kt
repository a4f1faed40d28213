/*
 * Puts the last sync time into the action bar text, formatting non-empty values through the
 * last_sync string.
 */
package com.server.auditor.ssh.client.navigation.account

import android.text.TextUtils
import com.server.auditor.ssh.client.R
import formatting.DateFormatter

class UpdateLastSyncDateAction(
    private val lastSync: String,
    private val screen: AccountStartScreen
) {

    fun run() {
        var text = lastSync
        if (!TextUtils.isEmpty(lastSync)) {
            text = String.format(screen.getString(R.string.last_sync), DateFormatter.formatDate(lastSync))
        }

        // If actionBarHandler is null the text is dropped; an empty lastSync is passed on
        // unchanged.
        screen.actionBarHandler?.setLastSyncText(text)
    }
}
