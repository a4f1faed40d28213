/*
 * Shows the screen explaining that multikey is unavailable and offers a learn-more link. The
 * UnavailableView callbacks connect it to its moxy-managed MultikeyUnavailablePresenter. initView
 * sets the toolbar title and hands button clicks to the presenter, and showLearnMoreScreen opens
 * the link. Both wait with launchWhenStarted until the fragment is started and reach views only
 * through requireBinding, which works only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import viewbinding.FragmentMultikeyUnavailableInfoBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.MultikeyUnavailablePresenter
import views.UnavailableView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class MultikeyUnavailableInfoFragment : MvpAppCompatFragment(), UnavailableView {

    /**
     * Cleared in onDestroyView so the destroyed view tree is not kept alive.
     */
    private var binding: FragmentMultikeyUnavailableInfoBinding? = null

    private val presenter: MultikeyUnavailablePresenter by moxyPresenter(factory = UnavailablePresenterFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultikeyUnavailableInfoBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun requireBinding(): FragmentMultikeyUnavailableInfoBinding {
        // Throws IllegalStateException when used while no view exists.
        return binding ?: throw IllegalStateException()
    }

    override fun showLearnMoreScreen() {
        lifecycleScope.launchWhenStarted {
            // The URL comes from a string resource and is handed to whichever app handles
            // ACTION_VIEW for it, typically a browser.
            val intent =
                Intent(Intent.ACTION_VIEW).apply {
                    data =
                        getString(R.string.credentials_sharing_link_learn_more_multikey)
                            .let { string -> Uri.parse(string) }
                }
            startActivity(intent)
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            val parentActivity = requireActivity()

            // The title is set only when the host is CredentialsSharingActivity.
            if (parentActivity is CredentialsSharingActivity) {
                val subtitle =
                    getString(R.string.credentials_sharing_multikey_unavailable_toolbar_title)

                parentActivity.setToolbarTitle(subtitle)
            }

            requireBinding().learnMoreButton.setOnClickListener {
                presenter.onLearnMoreButtonClicked()
            }
        }
    }

    /**
     * moxyPresenter calls this factory when it needs to create the presenter.
     */
    private object UnavailablePresenterFactory : Function0<MultikeyUnavailablePresenter> {
        override fun invoke(): MultikeyUnavailablePresenter {
            return MultikeyUnavailablePresenter()
        }
    }
}
