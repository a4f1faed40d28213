/*
 * Shows an informational screen in the credentials-sharing flow, with a formatted description and
 * a share button, and follows the Moxy model-view-presenter pattern. The presenter drives it
 * through two view-contract callbacks. initView sets the toolbar title, fills in the description
 * and wires the button to the presenter. startSharingProcess navigates to the next destination and
 * passes on the three navigation arguments unchanged. Both callbacks defer their work until the
 * fragment is resumed, so the view binding exists when they use it.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.viewbinding.FragmentDoNotShareCredentialsInfoBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.DoNotShareCredentialsPresenter
import contracts.DoNotShareCredentialsView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class DoNotShareCredentialsInfoFragment : MvpAppCompatFragment(), DoNotShareCredentialsView {

    /**
     * Arguments from the previous destination, read only in startSharingProcess.
     */
    private val viewModel: DoNotShareCredentialsInfoArgs by navArgs()

    /**
     * Nulled in onDestroyView so the fragment does not keep the destroyed view hierarchy.
     */
    private var binding: FragmentDoNotShareCredentialsInfoBinding? = null

    // Only valid between onCreateView and onDestroyView
    private val safeBinding: FragmentDoNotShareCredentialsInfoBinding
        get() = binding ?: throw IllegalStateException()

    private val presenter: DoNotShareCredentialsPresenter by moxyPresenter {
        DoNotShareCredentialsPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDoNotShareCredentialsInfoBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun startSharingProcess() {
        // launchWhenResumed suspends until the fragment is RESUMED, so navigation never runs while
        // it is stopped.
        lifecycleScope.launchWhenResumed {
            val addedCredentialsGroups = viewModel.addedCredentialsGroups
            val addedPublicKeysGroups = viewModel.addedPublicKeysGroups
            val existingGroupIds = viewModel.existingGroupIds
            val directions = DoNotShareCredentialsInfoDirections.actionDoNotShareCredentialsInfo(
                addedCredentialsGroups,
                addedPublicKeysGroups,
                existingGroupIds
            )
            findNavController().navigate(directions)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenResumed {
            val activity = requireActivity()
            // The title is set only when the host is CredentialsSharingActivity; any other host
            // keeps its own title.
            if (activity is CredentialsSharingActivity) {
                activity.setToolbarTitle(getString(R.string.credentials_sharing_do_not_share_toolbar_title))
            }
            val textToPrint = getString(R.string.credentials_sharing_do_not_share_credentials_item_3)
            // The resource text contains HTML markup, and this turns it into styled text.
            val renderedText = HtmlCompat.fromHtml(textToPrint, HtmlCompat.FROM_HTML_MODE_LEGACY)
            safeBinding.descriptionItem3.text = renderedText
            safeBinding.shareButton.setOnClickListener { presenter.onShareButtonClicked() }
        }
    }

}
