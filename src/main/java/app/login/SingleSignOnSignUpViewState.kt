/*
 * Implements every SingleSignOnSignUpView method by wrapping the call in a Moxy ViewCommand and
 * passing it through send, which lets the command queue record it, calls it on each attached view,
 * then tells the queue it ran. Each command's tag is its method's own name, so under
 * AddToEndSingleTagStrategy a new call replaces the earlier one with that tag, and a view that
 * attaches later is replayed with one call per state method. The strategy chosen for each method
 * matches the annotation on the interface.
 */
package app.login

import com.nulabinc.zxcvbn.Strength
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for SingleSignOnSignUpView: each call is queued as a command, sent to the
 * attached views, and kept for a later view as its strategy says (latest-only ones by tag).
 */
class SingleSignOnSignUpViewState : MvpViewState<SingleSignOnSignUpView>(), SingleSignOnSignUpView {

    /**
     * call is both the command body and the direct call on live views, so the two cannot drift
     * apart; tag and strategy are read only by the command queue.
     */
    private fun send(tag: String, strategy: Class<out StateStrategy>, call: (SingleSignOnSignUpView) -> Unit) {
        val command = object : ViewCommand<SingleSignOnSignUpView>(tag, strategy) {
            override fun apply(mvpView: SingleSignOnSignUpView) = call(mvpView)
        }
        // beforeApply runs first even with no view attached, so the strategy has already stored
        // the command: a tagged call has replaced its predecessor and a one-off call waits in the
        // queue.
        viewCommands.beforeApply(command)
        // With no view, afterApply is skipped, so a OneExecutionStateStrategy command stays queued
        // and runs when a view attaches instead of being lost.
        if (hasNotView()) return
        views.forEach(call)
        // afterApply is where a one-off command leaves the queue, so it fires once; tagged
        // commands stay for views that attach later.
        viewCommands.afterApply(command)
    }

    override fun initActionBar() =
        send("initActionBar", AddToEndSingleTagStrategy::class.java) { it.initActionBar() }

    override fun initView() =
        send("initView", AddToEndSingleTagStrategy::class.java) { it.initView() }

    override fun showProgressDialog() =
        send("showProgressDialog", OneExecutionStateStrategy::class.java) { it.showProgressDialog() }

    override fun hideProgressDialog() =
        send("hideProgressDialog", OneExecutionStateStrategy::class.java) { it.hideProgressDialog() }

    override fun updateContinueButtonEnabling(enabled: Boolean) =
        send("updateContinueButtonEnabling", AddToEndSingleTagStrategy::class.java) { it.updateContinueButtonEnabling(enabled) }

    override fun updateInputFieldsEnabling(enabled: Boolean) =
        send("updateInputFieldsEnabling", AddToEndSingleTagStrategy::class.java) { it.updateInputFieldsEnabling(enabled) }

    /**
     * For example, a result code sent while no view is attached stays queued and finishes the flow
     * as soon as a view attaches.
     */
    override fun finishFlowWithResult(resultCode: Int) =
        send("finishFlowWithResult", OneExecutionStateStrategy::class.java) { it.finishFlowWithResult(resultCode) }

    override fun navigateUp() =
        send("navigateUp", OneExecutionStateStrategy::class.java) { it.navigateUp() }

    override fun navigateToProTrialAccountSuccessfullyRegisteredScreen() =
        send("navigateToProTrialAccountSuccessfullyRegisteredScreen", OneExecutionStateStrategy::class.java) { it.navigateToProTrialAccountSuccessfullyRegisteredScreen() }

    override fun showAuthBlockedDialog(title: Int?) =
        send("showAuthBlockedDialog", OneExecutionStateStrategy::class.java) { it.showAuthBlockedDialog(title) }

    override fun openHowDoWeKnowLink() =
        send("openHowDoWeKnowLink", OneExecutionStateStrategy::class.java) { it.openHowDoWeKnowLink() }

    override fun showNetworkError() =
        send("showNetworkError", OneExecutionStateStrategy::class.java) { it.showNetworkError() }

    override fun showUnexpectedError() =
        send("showUnexpectedError", OneExecutionStateStrategy::class.java) { it.showUnexpectedError() }

    override fun showPassphraseError(message: String) =
        send("showPassphraseError", OneExecutionStateStrategy::class.java) { it.showPassphraseError(message) }

    override fun showInvalidPassphraseError(message: String) =
        send("showInvalidPassphraseError", OneExecutionStateStrategy::class.java) { it.showInvalidPassphraseError(message) }

    override fun showHibpCheckingSuggestion() =
        send("showHibpCheckingSuggestion", OneExecutionStateStrategy::class.java) { it.showHibpCheckingSuggestion() }

    /**
     * Each visibility method has its own tag, so the HIBP button and its progress are stored
     * independently and both are replayed with their latest values.
     */
    override fun updateHibpButtonVisibility(visible: Boolean) =
        send("updateHibpButtonVisibility", AddToEndSingleTagStrategy::class.java) { it.updateHibpButtonVisibility(visible) }

    override fun updateHibpCheckingProgressVisibility(visible: Boolean) =
        send("updateHibpCheckingProgressVisibility", AddToEndSingleTagStrategy::class.java) { it.updateHibpCheckingProgressVisibility(visible) }

    override fun updateHowDoWeKnowVisibility(visible: Boolean) =
        send("updateHowDoWeKnowVisibility", AddToEndSingleTagStrategy::class.java) { it.updateHowDoWeKnowVisibility(visible) }

    override fun updatePasswordWarningVisibility(visible: Boolean) =
        send("updatePasswordWarningVisibility", AddToEndSingleTagStrategy::class.java) { it.updatePasswordWarningVisibility(visible) }

    override fun updateFirstSuggestionVisibility(visible: Boolean) =
        send("updateFirstSuggestionVisibility", AddToEndSingleTagStrategy::class.java) { it.updateFirstSuggestionVisibility(visible) }

    override fun updateSecondSuggestionVisibility(visible: Boolean) =
        send("updateSecondSuggestionVisibility", AddToEndSingleTagStrategy::class.java) { it.updateSecondSuggestionVisibility(visible) }

    override fun setFirstSuggestion(suggestion: String) =
        send("setFirstSuggestion", AddToEndSingleTagStrategy::class.java) { it.setFirstSuggestion(suggestion) }

    override fun setSecondSuggestion(suggestion: String) =
        send("setSecondSuggestion", AddToEndSingleTagStrategy::class.java) { it.setSecondSuggestion(suggestion) }

    override fun setPasswordWarning(warning: String) =
        send("setPasswordWarning", AddToEndSingleTagStrategy::class.java) { it.setPasswordWarning(warning) }

    /**
     * Only the latest strength is kept, so a view that attaches after many keystrokes shows the
     * last score, not each one in turn.
     */
    override fun updatePasswordStrengthScore(strength: Strength) =
        send("updatePasswordStrengthScore", AddToEndSingleTagStrategy::class.java) { it.updatePasswordStrengthScore(strength) }

    override fun showErrorSnackBar(message: String) =
        send("showErrorSnackBar", OneExecutionStateStrategy::class.java) { it.showErrorSnackBar(message) }
}
