/*
 * Fills the personal-account drawer header from the caller. The name goes straight into its text
 * view, and the avatar calls pass through to the shared header's helpers. Each plan label and the
 * badge are toggled on their own through one helper, so the caller decides which of them show
 * together.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R

/** The drawer header of a personal account: avatar, name and plan labels. */
class PremiumMenuHeader(context: Context) : MenuHeader(context, R.layout.nav_header_premium) {
    fun setUsername(username: String) {
        findViewById<TextView>(R.id.username).text = username
    }

    fun setAvatarUri(uri: Uri) = showAvatarUri(uri)

    fun setAvatarPlaceholder(index: Int, letter: String) = showAvatarPlaceholder(index, letter)

    fun setProLabelVisible(visible: Boolean) = show(R.id.pro_label, visible)

    fun setFreeLabelVisible(visible: Boolean) = show(R.id.free_label, visible)

    fun setTrialLabelVisible(visible: Boolean) = show(R.id.trial_label, visible)

    fun setExpiredLabelVisible(visible: Boolean) = show(R.id.expired_label, visible)

    fun setPremiumBadgeVisible(visible: Boolean) = show(R.id.premium_badge, visible)

    /**
     * GONE rather than INVISIBLE, so a hidden label frees its space in the header row.
     */
    private fun show(id: Int, visible: Boolean) {
        findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
