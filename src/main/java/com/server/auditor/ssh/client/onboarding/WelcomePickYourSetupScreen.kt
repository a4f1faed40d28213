/*
 * Choice between signing up and the free plan. The screen forwards taps and back presses to the
 * presenter, and the presenter answers by setting both radio states, enabling Continue and then
 * calling one of the open methods. Navigation uses bare destination ids, so the screen works only
 * in a graph that defines registration, freeSuccessScreen and login.
 */
package com.server.auditor.ssh.client.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.WelcomePickYourSetupPresenter
import login.WelcomePickYourSetupView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Pick your setup: sign up for an account, or use the app on the free plan without one. */
class WelcomePickYourSetupScreen : MvpAppCompatFragment(), WelcomePickYourSetupView {

    private val presenter by moxyPresenter { WelcomePickYourSetupPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.welcome_pick_your_setup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The tap is only reported. updateSelectedOption then sets both checked states, so the
        // option not chosen is unchecked.
        view.findViewById<View>(R.id.sign_up_option).setOnClickListener { presenter.onSignUpOptionSelected() }
        view.findViewById<View>(R.id.free_option).setOnClickListener { presenter.onFreeOptionSelected() }
        view.findViewById<View>(R.id.continue_button).setOnClickListener { presenter.onContinueClicked() }
        view.findViewById<View>(R.id.login_link).setOnClickListener { presenter.onLoginClicked() }
        // Back goes to the presenter, which may call close.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun showContent() {
        requireView().visibility = View.VISIBLE
    }

    override fun setContinueEnabled(enabled: Boolean) {
        requireView().findViewById<View>(R.id.continue_button).isEnabled = enabled
    }

    override fun close() {
        // Pops one entry off this controller's back stack.
        findNavController().popBackStack()
    }

    override fun openSignUpScreen() {
        // Navigates by destination id rather than by action, so registration gets its default
        // arguments.
        findNavController().navigate(R.id.registration)
    }

    override fun openFreeSetupScreen() {
        findNavController().navigate(R.id.freeSuccessScreen)
    }

    /** 1 is the sign-up option, 2 the free one. */
    override fun updateSelectedOption(option: Int) {
        requireView().findViewById<RadioButton>(R.id.sign_up_option).isChecked = option == 1
        requireView().findViewById<RadioButton>(R.id.free_option).isChecked = option == 2
    }

    override fun openLogin() {
        // Opens LoginActivity through the activity destination.
        findNavController().navigate(R.id.login)
    }
}
