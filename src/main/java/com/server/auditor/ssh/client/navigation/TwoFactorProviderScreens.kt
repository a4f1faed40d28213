/*
 * Two steps of the two-factor setup flow, each hosted by RequireTwoFactorAuthActivity, created
 * with the flow's action string in its arguments and driven by a Moxy presenter through the view
 * callbacks. ChooseTwoFactorProviderScreen lists the entries its presenter sends as Host2 items
 * and reports a tapped entry's id. showScheduledDeletion forwards its two values to the activity's
 * onTwoFactorProviderChosen. InstallAuthyScreen asks the package manager whether the Authy package
 * is installed, hides the store link when it is, and on Continue either tells the activity the
 * provider is ready or opens the store page.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.view.HostListView2
import app.auth.view.SecretView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host2
import com.server.auditor.ssh.client.presenters.InstallAuthyPresenter
import com.server.auditor.ssh.client.presenters.totp.ChooseTwoFactorProviderPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The first step of turning two-factor authentication on: an authenticator app (TOTP, id 0) or Authy (id 1). */
class ChooseTwoFactorProviderScreen : MvpAppCompatFragment(R.layout.choose_two_factor_provider), HostListView2 {
    /**
     * The action is required here, and the !! throws for a screen created without newInstance.
     */
    private val presenter by moxyPresenter { ChooseTwoFactorProviderPresenter(requireArguments().getString("action")!!) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to viewLifecycleOwner, so the callback goes away with the view. A back press goes
        // to the presenter instead of the default pop.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun initView() {
        // The layout manager is set before the presenter is told the list is ready, so the entries
        // it sends to showHosts have a working list to appear in.
        requireView().findViewById<RecyclerView>(R.id.two_factor_providers).layoutManager = LinearLayoutManager(requireContext())
        presenter.onRecyclerReady()
    }

    override fun showHosts(hosts: List<Host2>) {
        // A new adapter is created on each call over the list as given, so the whole list is
        // redrawn.
        requireView().findViewById<RecyclerView>(R.id.two_factor_providers).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.two_factor_provider_item, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val provider = hosts[position]
                holder.itemView.findViewById<ImageView>(R.id.two_factor_provider_icon).setImageResource(provider.iconRes)
                holder.itemView.findViewById<TextView>(R.id.two_factor_provider_name).setText(provider.nameRes)
                holder.itemView.findViewById<TextView>(R.id.two_factor_provider_description).setText(provider.descriptionRes)
                // Only the entry's id goes back to the presenter, not its position.
                holder.itemView.setOnClickListener { presenter.onProviderClicked(provider.id) }
            }

            override fun getItemCount() = hosts.size
        }
    }

    /** A provider was chosen: the action the flow was started with and the provider's id. */
    override fun showScheduledDeletion(authType: String, endTime: Long) =
        (requireActivity() as RequireTwoFactorAuthActivity).onTwoFactorProviderChosen(authType, endTime)

    /**
     * This ends the whole activity, not just this step.
     */
    override fun dismiss() = requireActivity().finish()

    companion object {
        // The action is stored under the same "action" key that the presenter factory reads.
        fun newInstance(action: String) = ChooseTwoFactorProviderScreen().apply { arguments = bundleOf("action" to action) }
    }
}

/** Asks for the Authy app: opens its store page, or goes on to the secret and code steps once it is installed. */
class InstallAuthyScreen : MvpAppCompatFragment(R.layout.install_authy), SecretView {
    private val presenter by moxyPresenter { InstallAuthyPresenter(requireArguments().getString("action")!!) }

    /**
     * Checked again on each read, so an install done while the app was in the background counts at
     * the next check.
     */
    private val isAuthyInstalled: Boolean
        get() = try {
            // Flags of 0 are enough because only whether the package exists matters; an unknown
            // package throws NameNotFoundException, which maps to false.
            requireContext().packageManager.getPackageInfo(AUTHY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.install_authy_link).setOnClickListener { presenter.onInstructionsLinkClicked() }
        view.findViewById<View>(R.id.install_authy_continue).setOnClickListener { presenter.onApproveButtonClicked() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun initView() {
        // The link's visibility is decided once, in initView.
        requireView().findViewById<View>(R.id.install_authy_link).visibility = if (isAuthyInstalled) View.GONE else View.VISIBLE
    }

    /** The store link was clicked. */
    override fun clearSecret() = openStorePage()

    override fun confirmSecret(secret: String) {
        // Installation is checked again at the moment of the click. If the app is installed, the
        // activity moves on with onTwoFactorProviderReady; otherwise the store page opens.
        if (isAuthyInstalled) (requireActivity() as RequireTwoFactorAuthActivity).onTwoFactorProviderReady() else openStorePage()
    }

    private fun openStorePage() =
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$AUTHY_PACKAGE")))

    /**
     * Only this step is popped from the parent fragment manager, unlike
     * ChooseTwoFactorProviderScreen, which finishes the activity.
     */
    override fun dismiss() = parentFragmentManager.popBackStack()

    companion object {
        // The same package name is used for the install check and for the id in the store URL.
        const val AUTHY_PACKAGE = "com.authy.authy"

        fun newInstance(action: String) = InstallAuthyScreen().apply { arguments = bundleOf("action" to action) }
    }
}
