/*
 * End screen for a newly registered account with a pro trial. The presenter drives it in order:
 * initView wires the Done button, playConfettiAnimation shows and runs the Lottie animation, and
 * finishWithResult ends the hosting activity with a code that the presenter chooses. Back presses
 * also go to the presenter.
 */
package com.server.auditor.ssh.client.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import app.login.ConfettiView
import com.airbnb.lottie.LottieAnimationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.ProTrialAccountSuccessfullyRegisteredPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** The new account is registered and its pro trial has started: confetti, then done. */
class ProTrialAccountSuccessfullyRegisteredScreen : MvpAppCompatFragment(), ConfettiView {

    private val presenter by moxyPresenter { ProTrialAccountSuccessfullyRegisteredPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pro_trial_account_successfully_registered, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back is routed to the presenter for as long as the view lives.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun initView() {
        // Done gets its listener only when the presenter calls initView, not in onViewCreated.
        requireView().findViewById<View>(R.id.done_button).setOnClickListener { presenter.onDoneButtonClicked() }
    }

    override fun playConfettiAnimation() {
        // The animation view is made visible before it starts playing.
        requireView().findViewById<LottieAnimationView>(R.id.confetti).apply {
            visibility = View.VISIBLE
            playAnimation()
        }
    }

    /**
     * The result code comes from the presenter, and it is set before finish so that the caller
     * receives it.
     */
    override fun finishWithResult(resultCode: Int) {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }
}
