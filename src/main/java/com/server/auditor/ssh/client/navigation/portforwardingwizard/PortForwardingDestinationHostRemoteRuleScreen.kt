/*
 * One step of the port-forwarding wizard. It is given the wizard data in its arguments, or new
 * data when none is there, and is driven by its presenter. initView fills the fields from that
 * data and then reports each text change to the presenter, which answers with error display,
 * Continue button state and navigation. Continue and back both go to the presenter first.
 * goToNextStep puts the data into a fragment result on the parent fragment manager and pops this
 * step, and goBack only pops.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDestinationHostRemoteRulePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.PortForwardingDestinationHostRemoteRuleView

/**
 * The port-forwarding wizard's remote-rule step: the address and port that connections arriving
 * at the remote port are forwarded to. Continue hands the wizard data on (fragment result
 * [RESULT_KEY]) and leaves the step.
 */
class PortForwardingDestinationHostRemoteRuleScreen : MvpAppCompatFragment(), PortForwardingDestinationHostRemoteRuleView {

    private val presenter by moxyPresenter {
        PortForwardingDestinationHostRemoteRulePresenter(
            arguments?.getSerializable(ARG_WIZARD_DATA) as? PortForwardingWizardData ?: PortForwardingWizardData()
        )
    }

    /**
     * These fields are set in onViewCreated, which must run before initView uses them.
     */
    private lateinit var addressField: EditText
    private lateinit var portLayout: TextInputLayout
    private lateinit var portField: EditText
    private lateinit var continueButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.port_forwarding_remote_destination, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressField = view.findViewById(R.id.destination_address_field)
        portLayout = view.findViewById(R.id.port_input_layout)
        portField = view.findViewById(R.id.port_input_field)
        continueButton = view.findViewById(R.id.continue_button)
        // A back press goes to the presenter, and the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = presenter.onBackPressed()
        })
    }

    override fun initView() {
        presenter.wizardData.destinationAddress?.let { addressField.setText(it) }
        // The port is stored as a number and shown as its text form.
        presenter.wizardData.destinationPortNumber?.let { portField.setText(it.toString()) }
        // The fields are filled before the listeners are attached, so the prefill itself does not
        // start any checks.
        addressField.doAfterTextChanged { presenter.onAddressCheckingRequested(it) }
        portField.doAfterTextChanged { presenter.onPortCheckingRequested(it) }
        continueButton.setOnClickListener { presenter.onContinueButtonPressed() }
    }

    override fun setContinueButtonEnabled(isEnabled: Boolean) {
        continueButton.isEnabled = isEnabled
    }

    /** A correct port lets the step go on once an address is given too. */
    override fun showPortCorrect() {
        // A valid port enables Continue only when the address is not blank; for example, an
        // address of "   " keeps it off.
        continueButton.isEnabled = !addressField.text.isNullOrBlank()
    }

    override fun showErrorMessage() {
        // The error is set on the layout, so it shows under the port field.
        portLayout.error = getString(R.string.error_incorrect_port)
    }

    override fun hideErrorMessage() {
        // Setting the error to null clears it from the layout.
        portLayout.error = null
    }

    /** The later steps of the wizard show what changed; this step has nothing to mark. */
    override fun showDataChanged() = Unit

    override fun goBack() {
        parentFragmentManager.popBackStack()
    }

    override fun goToNextStep(wizardData: PortForwardingWizardData) {
        // The result is set before popping, so a listener registered for RESULT_KEY receives it.
        // The data goes under the same ARG_WIZARD_DATA key that the arguments use.
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(ARG_WIZARD_DATA to wizardData))
        parentFragmentManager.popBackStack()
    }

    companion object {
        /**
         * Other code listens for this step's fragment result under this key.
         */
        const val RESULT_KEY = "port_forwarding_remote_destination"
        const val ARG_WIZARD_DATA = "wizard_data"
    }
}
