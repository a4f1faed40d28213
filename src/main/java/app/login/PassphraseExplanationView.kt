/*
 * Declares the passphrase-explanation screen's view contract and a hand-written Moxy view state
 * for it. Each state method builds a command through send, which queues it, stops if no view is
 * attached, otherwise calls every attached view and lets the strategy settle the queue.
 * showExplanation is stored for replay, while close, learn-more and the sign-on sign-up hand-off
 * run once.
 */
package app.login

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The screen before a single sign-on sign-up that tells what the encryption passphrase is for. */
interface PassphraseExplanationView : MvpView {
    @AddToEndSingle fun showExplanation()
    @OneExecution fun close()
    @OneExecution fun showLearnMore()
    @OneExecution fun openSingleSignOnSignUp(email: String, firebaseToken: String, authType: Int, retryCount: Int, passphraseRequired: Boolean)
}

/** Moxy view state for PassphraseExplanationView, written as SingleSignOnSignUpViewState is. */
class PassphraseExplanationViewState : MvpViewState<PassphraseExplanationView>(), PassphraseExplanationView {
    /**
     * The command's apply runs the same lambda that attached views get now, so a command replayed
     * to a later view behaves exactly like the direct call.
     */
    private fun send(tag: String, strategy: Class<out StateStrategy>, call: (PassphraseExplanationView) -> Unit) {
        val command = object : ViewCommand<PassphraseExplanationView>(tag, strategy) {
            override fun apply(mvpView: PassphraseExplanationView) = call(mvpView)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(call)
        viewCommands.afterApply(command)
    }

    /**
     * The tag strategy keeps only the newest command tagged showExplanation, so a reattached view
     * gets one explanation call however many were made.
     */
    override fun showExplanation() = send("showExplanation", AddToEndSingleTagStrategy::class.java) { it.showExplanation() }

    override fun close() = send("close", OneExecutionStateStrategy::class.java) { it.close() }

    override fun showLearnMore() = send("showLearnMore", OneExecutionStateStrategy::class.java) { it.showLearnMore() }

    override fun openSingleSignOnSignUp(email: String, firebaseToken: String, authType: Int, retryCount: Int, passphraseRequired: Boolean) =
        send("openSingleSignOnSignUp", OneExecutionStateStrategy::class.java) {
            it.openSingleSignOnSignUp(email, firebaseToken, authType, retryCount, passphraseRequired)
        }
}
