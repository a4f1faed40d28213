/*
 * Runs the destination step of a port-forwarding wizard for a remote rule. It writes the address
 * and port the user types into the shared wizard data, which goes on to the next step when the
 * user continues. Port text goes to a HostBucketItem, and its verdict comes back through the
 * PortCheckListener callbacks this presenter overrides. Every handler runs its view call inside
 * presenterScope.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import analytics.PortForwardingAnalytics
import android.text.TextUtils
import views.PortForwardingDestinationHostRemoteRuleView
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import validation.HostBucketItem
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch

class PortForwardingDestinationHostRemoteRulePresenter(val wizardData: PortForwardingWizardData) : MvpPresenter<PortForwardingDestinationHostRemoteRuleView>(), HostBucketItem.PortCheckListener {

    /**
     * Passing this as the listener routes the checker's results back into the overridden callbacks
     * below.
     */
    private val portChecker: HostBucketItem = HostBucketItem(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            PortForwardingAnalytics.logScreenOpened()
            viewState.initView()
        }
    }

    fun onAddressCheckingRequested(text: CharSequence?) {
        presenterScope.launch {
            if (text != null) {
                val address = text.toString()
                wizardData.destinationAddress = address
                // A blank address such as "   " is still saved to wizardData but leaves Continue
                // disabled; null text changes nothing.
                if (address.isNotEmpty() && !address.isBlank()) {
                    viewState.setContinueButtonEnabled(true)
                } else {
                    viewState.setContinueButtonEnabled(false)
                }
            }
        }
    }

    override fun onHideErrorMessage() {
        presenterScope.launch {
            viewState.hideErrorMessage()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.goBack()
        }
    }

    fun onContinueButtonPressed() {
        presenterScope.launch {
            // This hands on the same wizardData instance that the address and port handlers have
            // been filling.
            viewState.goToNextStep(wizardData)
        }
    }

    fun onDataWasChanged() {
        presenterScope.launch {
            viewState.showDataChanged()
        }
    }

    fun onPortCheckingRequested(text: CharSequence?) {
        presenterScope.launch {
            if (text != null) {
                // Only all-digit text updates the stored port. For example, "8080" stores 8080,
                // while "80a" or a number too large for Int keeps the earlier value.
                if (text.isNotEmpty() && !text.isBlank() && TextUtils.isDigitsOnly(text)) {
                    text.toString().toIntOrNull()?.let { wizardData.destinationPortNumber = it }
                }
                // The checker reports the result through the PortCheckListener callbacks
                portChecker.checkPort(text)
            }
        }
    }

    override fun onPortNumberIncorrect() {
        presenterScope.launch {
            viewState.setContinueButtonEnabled(false)
        }
    }

    /**
     * This callback does not enable Continue; in this presenter only onAddressCheckingRequested
     * turns it on.
     */
    override fun onPortNumberCorrect() {
        presenterScope.launch {
            viewState.showPortCorrect()
        }
    }

    override fun onShowErrorMessage() {
        presenterScope.launch {
            viewState.showErrorMessage()
        }
    }

}
