/*
 * Declares what the presenter can tell the single sign-on sign-up screen to do. Under Moxy, the
 * AddToEndSingle methods set lasting screen state, so a view that attaches again gets only the
 * latest call of each; the OneExecution methods are one-off events such as dialogs, errors and
 * navigation, handed to a view once.
 */
package app.login

import com.nulabinc.zxcvbn.Strength
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The single sign-on sign-up screen: the new account's encryption passphrase, its strength and breach check. */
interface SingleSignOnSignUpView : MvpView {
    @AddToEndSingle fun initActionBar()
    @AddToEndSingle fun initView()
    @OneExecution fun showProgressDialog()
    @OneExecution fun hideProgressDialog()
    @AddToEndSingle fun updateContinueButtonEnabling(enabled: Boolean)
    @AddToEndSingle fun updateInputFieldsEnabling(enabled: Boolean)
    /**
     * The result code is passed through unchanged; what it means is up to whoever receives the
     * finished flow.
     */
    @OneExecution fun finishFlowWithResult(resultCode: Int)
    @OneExecution fun navigateUp()
    @OneExecution fun navigateToProTrialAccountSuccessfullyRegisteredScreen()
    @OneExecution fun showAuthBlockedDialog(title: Int?)
    @OneExecution fun openHowDoWeKnowLink()
    @OneExecution fun showNetworkError()
    @OneExecution fun showUnexpectedError()
    @OneExecution fun showPassphraseError(message: String)
    @OneExecution fun showInvalidPassphraseError(message: String)
    @OneExecution fun showHibpCheckingSuggestion()
    @AddToEndSingle fun updateHibpButtonVisibility(visible: Boolean)
    @AddToEndSingle fun updateHibpCheckingProgressVisibility(visible: Boolean)
    @AddToEndSingle fun updateHowDoWeKnowVisibility(visible: Boolean)
    @AddToEndSingle fun updatePasswordWarningVisibility(visible: Boolean)
    @AddToEndSingle fun updateFirstSuggestionVisibility(visible: Boolean)
    @AddToEndSingle fun updateSecondSuggestionVisibility(visible: Boolean)
    @AddToEndSingle fun setFirstSuggestion(suggestion: String)
    @AddToEndSingle fun setSecondSuggestion(suggestion: String)
    @AddToEndSingle fun setPasswordWarning(warning: String)
    /**
     * Takes the whole zxcvbn Strength result, not just a number, so the view decides how to
     * present the score.
     */
    @AddToEndSingle fun updatePasswordStrengthScore(strength: Strength)
    @OneExecution fun showErrorSnackBar(message: String)
}
