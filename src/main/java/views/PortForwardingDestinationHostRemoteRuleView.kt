/*
 * Declares the calls a presenter makes on this wizard step, each annotated with the Moxy strategy
 * that decides how it is kept for replay. State-like calls use AddToEndSingle, while the
 * data-changed notice and both navigation calls run once.
 */
package views

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The port-forwarding wizard's step that asks where a remote rule's connections go. */
interface PortForwardingDestinationHostRemoteRuleView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun initView()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContinueButtonEnabled(isEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPortCorrect()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showErrorMessage()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideErrorMessage()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDataChanged()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goBack()

    /**
     * Carries the wizard's data to the next step. Being one-execution, it is not replayed to a
     * view that attaches after it was delivered.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goToNextStep(wizardData: PortForwardingWizardData)
}
