/*
 * Shows the credential-sharing info screen and hands off to the sharing flow. The presenter drives
 * it: initView sets the toolbar title, renders the third item from an HTML string and wires the
 * share button back to the presenter, while startSharingProcess navigates onward with this
 * screen's navigation arguments. Both callbacks wait until the lifecycle reaches STARTED. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import bindings.ShareCredentialsInfoBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.ShareCredentialsPresenter
import androidx.navigation.fragment.NavHostFragment
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import views.ShareCredentialsInfoView

class ShareCredentialsInfoFragment : MvpAppCompatFragment(), ShareCredentialsInfoView {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: ShareCredentialsInfoBinding? = null
    private val viewModel: ShareCredentialsInfoFragmentArgs by navArgs()
    private val presenter by MoxyKtxDelegate(
        mvpDelegate,
        ShareCredentialsPresenter::class.java.name + ".presenter"
    ) {
        ShareCredentialsPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ShareCredentialsInfoBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding destroyed views.
        binding = null
    }

    /**
     * Throws IllegalStateException when read while binding is null, such as after onDestroyView.
     */
    private val Binding get() = binding ?: throw IllegalStateException()

    override fun startSharingProcess() {
        lifecycleScope.launchWhenStarted {
            // The sharing type, sharing id and group id from this screen's arguments pass through
            // unchanged.
            val navDirection = ShareCredentialsInfoFragmentDirections.actionShareCredentialsInfoToSharing(viewModel.sharingType, viewModel.sharingId, viewModel.groupId)
            NavHostFragment.findNavController(this@ShareCredentialsInfoFragment).navigate(navDirection)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            val activity = requireActivity()

            // Other host activities keep their own toolbar title.
            if (activity is CredentialsSharingActivity) {
                activity.setToolbarTitle(getString(R.string.credentials_sharing_share_toolbar_title))
            }

            // Legacy mode turns the string's HTML markup into styled spans for the text view.
            val textSpanned = HtmlCompat.fromHtml(getString(R.string.credentials_sharing_share_credentials_item_3),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
            Binding.shareCredentialsItem3.text = textSpanned

            Binding.shareButton.setOnClickListener {
                presenter.onShareButtonClicked()
            }
        }
    }
}
