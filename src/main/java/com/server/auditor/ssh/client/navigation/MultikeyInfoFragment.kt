/*
 * Shows the multikey explanation screen in the credentials sharing flow and sends the user on from
 * it. The SharingView callbacks initView and startSharingProcess set up the screen and start the
 * promotion check. The MultikeyPromotionPresenter.View callbacks navigate either to the
 * unavailable screen or to success. All UI work waits with launchWhenStarted until the fragment is
 * started, and it reaches views only through requireBinding, so it must run between onCreateView
 * and onDestroyView. Skipping the promotion forwards the id, name and groupId received as
 * navigation arguments.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import viewbinding.FragmentMultikeyInfoBinding
import app.repository.team.MultikeyPromotionRepository
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.presenters.sharing.UseMultikeyPresenter
import views.SharingView
import kotlinx.coroutines.Dispatchers
import promotion.MultikeyPromotionPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class MultikeyInfoFragment : MvpAppCompatFragment(), SharingView, MultikeyPromotionPresenter.View {

    /**
     * Held only while the view exists: it is set in onCreateView and cleared in onDestroyView so
     * the fragment does not keep a destroyed view tree alive.
     */
    private var binding: FragmentMultikeyInfoBinding? = null

    private val navArgs: MultikeyInfoFragmentArgs by navArgs()

    private val presenter: UseMultikeyPresenter by moxyPresenter(factory = PresenterFactory)

    /**
     * Built eagerly when the fragment object is constructed, not through moxy, so each fragment
     * instance gets its own presenter. That presenter reports back to this fragment through the
     * View callbacks, and its repository reads the app-wide key-value store on the IO dispatcher.
     */
    private val multikeyPromotionPresenter = MultikeyPromotionPresenter(
        repository = MultikeyPromotionRepository(
            insensitiveKeyValueRepository = App.getInstance().insensitiveKeyValueRepository,
            ioDispatcher = Dispatchers.IO
        ),
        view = this
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultikeyInfoBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun requireBinding(): FragmentMultikeyInfoBinding {
        // Throws IllegalStateException when called before onCreateView or after onDestroyView,
        // while binding is null.
        return binding ?: throw IllegalStateException()
    }

    override fun startSharingProcess() {
        // Runs in the fragment's lifecycle scope, so the wait starts only once the fragment is
        // started and is cancelled when the fragment is destroyed.
        lifecycleScope.launchWhenStarted {
            multikeyPromotionPresenter.waitForSharing()
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            val parentActivity = requireActivity()

            // The toolbar title is set only when the host is CredentialsSharingActivity; in any
            // other host this step is skipped.
            if (parentActivity is CredentialsSharingActivity) {
                val subtitle = getString(R.string.credentials_sharing_multikey_toolbar_title)
                parentActivity.setToolbarTitle(subtitle)
            }

            requireBinding().description.text = buildDescription()
            requireBinding().shareButton.setOnClickListener {
                presenter.onShareButtonClicked()
            }
        }
    }

    /**
     * Renders the HTML description string, then shrinks the text of a second string resource to
     * 90% of the surrounding size wherever it first appears in the rendered result.
     */
    private fun buildDescription(): SpannableStringBuilder {
        val htmlText =
            getString(R.string.credentials_sharing_use_multikey_item_4).let { string ->
                HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        // The match runs against the rendered text, so the short string must equal the text left
        // after HTML tags are removed, not the raw markup.
        return SpannableStringBuilder(htmlText).also { spannableStringBuilder ->
            val shortVersion = getString(R.string.credentials_sharing_use_multikey_item_4_ssh)

            spannableStringBuilder.highlightText(shortVersion, RelativeSizeSpan(0.9f))
        }
    }

    override fun onShowPromotionScreen() {
        lifecycleScope.launchWhenStarted {
            val direction =
                MultikeyInfoFragmentDirections.actionMultikeyInfoToMultikeyUnavailable()
            findNavController().navigate(direction)
        }
    }

    override fun onSkipPromotionScreen() {
        lifecycleScope.launchWhenStarted {
            val direction =
                MultikeyInfoFragmentDirections.actionMultikeyInfoToSuccess(
                    id = navArgs.id,
                    name = navArgs.name,
                    groupId = navArgs.groupId
                )
            findNavController().navigate(direction)
        }
    }

    /**
     * moxyPresenter calls this factory when it needs to create the presenter.
     */
    private object PresenterFactory : Function0<UseMultikeyPresenter> {
        override fun invoke(): UseMultikeyPresenter {
            return UseMultikeyPresenter()
        }
    }

    /**
     * Applies every span in [what] to the first occurrence of [target] in this builder.
     */
    fun SpannableStringBuilder.highlightText(
        target: String,
        vararg what: Any?
    ): SpannableStringBuilder {
        // indexOf returns -1 when target is absent, and the text is then left unstyled. For
        // example, in "Use key via SSH" the target "SSH" gives start 12 and end 15.
        val startIndex = indexOf(target)

        if (startIndex > -1)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the
            // range outside the span.
            what.forEach { style ->
                setSpan(
                    style,
                    startIndex,
                    startIndex + target.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        return this
    }

    companion object
}
