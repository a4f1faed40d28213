/*
 * End screen of the free-plan choice in the welcome flow. The presenter decides when the content
 * and confetti appear and when the screen closes. Continue, Learn more and back presses all go to
 * the presenter. Both close paths here finish the hosting activity with RESULT_OK.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.FreeSuccessPresenter
import login.FreeSuccessView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The free setup is done: the app is used on the free plan, without an account. */
class FreeSuccessScreen : MvpAppCompatFragment(), FreeSuccessView {

    private val presenter by moxyPresenter { FreeSuccessPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.free_success_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.continue_button).setOnClickListener { presenter.onContinuePressed() }
        view.findViewById<View>(R.id.learn_more_button).setOnClickListener { presenter.onLearnMorePressed() }
        // Back goes to the presenter instead of popping the graph. The callback is tied to the
        // view's lifecycle, so it is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun showContent() {
        requireView().findViewById<View>(R.id.free_success_content).visibility = View.VISIBLE
    }

    override fun showConfetti() {
        requireView().findViewById<View>(R.id.confetti).visibility = View.VISIBLE
    }

    /** State 0 is the start of the app itself: the welcome flow ends. */
    override fun showState(state: Int) {
        // Any other state is ignored here.
        if (state == 0) {
            closeWith(Activity.RESULT_OK)
        }
    }

    override fun openLearnMoreLink() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.free_plan_learn_more_link)))
        // The link opens only when some app can handle it, so with no handler the tap does nothing
        // instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun closeScreen() {
        closeWith(Activity.RESULT_OK)
    }

    /**
     * The result is set before finish so that the activity's caller receives it.
     */
    private fun closeWith(resultCode: Int) {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }
}
