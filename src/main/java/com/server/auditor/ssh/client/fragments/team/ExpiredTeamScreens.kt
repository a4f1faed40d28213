/*
 * Fill the shared expired_team_screen layout for a team member and for a team owner. Each screen
 * sets the title, message, primary button and logout button, and forwards clicks to its own
 * presenter. The presenter then calls back through its view interface, whose method names do not
 * match what they do here: for example, showRegionError and showLoading start
 * UnsyncedLogoutActivity. A failure to open an email or browser app is passed back to the
 * presenter, which can then show the error text.
 */
package com.server.auditor.ssh.client.fragments.team

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.auth.view.RegionView
import app.auth.view.SelectionView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.team.ExpiredTeamMemberPresenter
import com.server.auditor.ssh.client.presenters.team.ExpiredTeamOwnerPresenter
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The screen of a member whose team's subscription expired: notify the owner by email, or log out. */
class ExpiredTeamMemberScreen : MvpAppCompatFragment(R.layout.expired_team_screen), RegionView {
    private val presenter by moxyPresenter { ExpiredTeamMemberPresenter() }

    /**
     * The presenter's string is formatted into the title; the button listeners are attached only
     * by this call.
     */
    override fun addRegion(region: String) {
        val root = requireView()
        root.findViewById<TextView>(R.id.title).text = getString(R.string.expired_team_member_title, region)
        root.findViewById<TextView>(R.id.message).setText(R.string.expired_team_member_message)
        root.findViewById<TextView>(R.id.primary_button).apply {
            setText(R.string.expired_team_member_notify)
            setOnClickListener { presenter.onNotifyTeamOwnerButtonClicked() }
        }
        root.findViewById<View>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
    }

    /** Writes to the owner in the user's email app. */
    override fun showRegionList(region: String) {
        // The string is used as the mailto address; the subject comes from resources.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$region"))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.expired_team_member_mail_subject))
        try {
            startActivity(mail)
        } catch (e: ActivityNotFoundException) {
            presenter.onFailedToOpenEmailClient()
        }
    }

    /**
     * Shows the no-email-app message in the layout's error view.
     */
    override fun clearRegion() {
        requireView().findViewById<TextView>(R.id.error_message).apply {
            setText(R.string.expired_team_member_no_mail_app)
            isVisible = true
        }
    }

    /**
     * Logging out is handed to UnsyncedLogoutActivity.
     */
    override fun showRegionError() = startActivity(Intent(requireContext(), UnsyncedLogoutActivity::class.java))

    /**
     * Closes the whole hosting activity, not just this fragment.
     */
    override fun hideRegionList() = requireActivity().finish()
}

/** The screen of an owner whose team's subscription expired: renew it in the browser, or log out. */
class ExpiredTeamOwnerScreen : MvpAppCompatFragment(R.layout.expired_team_screen), SelectionView {
    private val presenter by moxyPresenter { ExpiredTeamOwnerPresenter() }

    override fun initView() {
        val root = requireView()
        root.findViewById<TextView>(R.id.title).setText(R.string.expired_team_owner_title)
        root.findViewById<TextView>(R.id.message).setText(R.string.expired_team_owner_message)
        root.findViewById<TextView>(R.id.primary_button).apply {
            setText(R.string.expired_team_owner_renew)
            setOnClickListener { presenter.onRenewButtonClicked() }
        }
        root.findViewById<View>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
    }

    /** Opens the account's billing page for the signed-in email. */
    override fun showItems(value: String?) {
        // The resource format combines the base address and the email; a null email becomes an
        // empty string.
        val url = getString(R.string.billing_address_with_email, "https://account.vendor.example/", value ?: "")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // The URL is passed on, and showSelectedItem can then put it into the no-browser
            // message.
            presenter.onFailedToOpenWebBrowser(url)
        }
    }

    override fun showSelectedItem(item: String) {
        requireView().findViewById<TextView>(R.id.error_message).apply {
            // The string is formatted into the no-browser message, which is then shown.
            text = getString(R.string.expired_team_owner_no_browser, item)
            isVisible = true
        }
    }

    /**
     * Despite its name, this starts UnsyncedLogoutActivity.
     */
    override fun showLoading() = startActivity(Intent(requireContext(), UnsyncedLogoutActivity::class.java))

    override fun closeFlow() = requireActivity().finish()
}
