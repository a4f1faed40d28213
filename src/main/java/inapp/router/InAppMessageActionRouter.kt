/*
 * Routes in-app messages by their action URL into one of three flows: a confirm-access dialog, a
 * launch of the crypto migration screen, or a chain of rate-us survey sheets. Confirm-access
 * messages wait in a FIFO queue and appear one at a time, only while the host activity is resumed
 * and no lock, PIN, migration or authentication screen is on top. The grantAccessShown and
 * rateUsShown flags keep the grant dialog and the survey from stacking. Each survey sheet reports
 * the user's choice to an InAppMessagePresenter, whose listener callbacks pick the next sheet.
 * Flows end in deliverMessage, which hands the message back to the host through
 * markInAppMessageAsForced.
 */
package inapp.router

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import app.renvatix.model.BaseContainerFragment
import com.google.android.play.core.review.ReviewManagerFactory
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.navigation.ChangeEmail
import com.server.auditor.ssh.client.navigation.ChangePassword
import com.server.auditor.ssh.client.navigation.InAppMessage
import com.server.auditor.ssh.client.navigation.InAppMessageRouterActivity
import com.server.auditor.ssh.client.navigation.MasterPassword
import com.server.auditor.ssh.client.navigation.SetMasterPasswordFragment
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFragment
import com.server.auditor.ssh.client.navigation.totp.ChangeEmailRequireTwoFactorCode
import com.server.auditor.ssh.client.navigation.totp.ChangePasswordRequireTwoFactorCode
import com.server.auditor.ssh.client.navigation.totp.LoginRequireTwoFactorCode
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.widget.RateUsBottomSheet
import com.server.auditor.ssh.client.widget.SurveyBottomSheet
import com.server.auditor.ssh.client.widget.TextFeedbackBottomSheet
import com.server.auditor.ssh.client.widget.ThanksForFeedbackDialog
import confirmaccess.ConfirmAccessPopUpFragment
import security.SecurityCheckFragment
import inapp.InAppMessagePresenter
import kotlinx.coroutines.launch
import review.ReviewFlowHelper
import analytics.NewCryptoAnalyticsRepository
import logging.ErrorLogger
import java.util.LinkedList
import java.util.Queue

/**
 * Bound to one host activity: every dialog, coroutine and intent here uses containerView, so the
 * router should not outlive it.
 */
class InAppMessageActionRouter(
    private val containerView: InAppMessageRouterActivity,
    private val newCryptoAnalyticsRepository: NewCryptoAnalyticsRepository
) {

    /**
     * Confirm-access messages in arrival order; the head is the one on screen. Entries leave only
     * through onDismissed, or all at once when a local password is set or the user is signed out.
     */
    private val pendingMessages: Queue<InAppMessage> = LinkedList()
    private val presenter: InAppMessagePresenter = InAppMessagePresenter(containerView)

    /**
     * Set by showGrantAccess and cleared only by onDismissed; while true, no other grant dialog
     * opens and canShowMessage blocks the survey.
     */
    private var grantAccessShown = false
    /**
     * True from showRateUs until onMessageDismissed, so a second survey cannot open over the
     * first.
     */
    private var rateUsShown = false

    /**
     * Confirming or snoozing delivers the message but leaves it at the queue head with the flag
     * still set. Only dismissal pops it, clears the flag and reruns routing so the next queued
     * message can appear.
     */
    private val messageListener: ConfirmAccessPopUpFragment.Listener =
        object : ConfirmAccessPopUpFragment.Listener {

            override fun onConfirmed(inAppMessage: InAppMessage) {
                deliverMessage(inAppMessage)
            }

            override fun onSnoozed(inAppMessage: InAppMessage) {
                deliverMessage(inAppMessage)
            }

            override fun onDismissed(inAppMessage: InAppMessage) {
                pendingMessages.remove(inAppMessage)
                grantAccessShown = false
                // Passing null queues nothing new; the block just peeks at the queue and shows the
                // next message, if any.
                routeToConfirmAccess(null)
            }
        }

    /**
     * Matching is by exact string; any other action URL falls through the when and the message is
     * ignored.
     */
    fun routeMessage(inAppMessage: InAppMessage) {
        when (inAppMessage.actionUrl) {
            ACTION_URL_CONFIRM_ACCESS -> routeToConfirmAccess(inAppMessage)
            ACTION_URL_MIGRATE_TO_NEW_CRYPTO -> routeToMigrateCrypto(inAppMessage)
            ACTION_URL_CUSTOMER_SURVEY -> routeToCustomerSurvey(inAppMessage)
        }
    }

    private fun routeToConfirmAccess(inAppMessage: InAppMessage?) {
        // repeatOnLifecycle reruns the block on every resume. An early return therefore defers
        // rather than drops the message, because the captured inAppMessage is tried again on the
        // next resume.
        containerView.lifecycleScope.launch {
            containerView.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Here the whole queue is discarded. The incoming message is not queued either,
                // since this check runs before the add below.
                if (App.getInstance().isLocalPasswordSet || !App.getInstance().isSignedIn) {
                    pendingMessages.clear()
                    return@repeatOnLifecycle
                }
                if (TermiusApplication.isLockScreenShown()) {
                    return@repeatOnLifecycle
                }
                if (containerView is NewCryptoActivity || containerView is PinScreenActivity) {
                    return@repeatOnLifecycle
                }
                // Authentication screens are found by type on the top visible fragment, looking
                // through any NavHostFragment into its child fragments.
                val topFragment = findTopVisibleFragment(containerView.supportFragmentManager)
                val showAuthDialog = topFragment is SecurityCheckFragment
                        || topFragment is SetMasterPasswordFragment
                        || topFragment is MasterPassword
                        || topFragment is LoginRequireTwoFactorCode
                        || topFragment is ChangeEmail
                        || topFragment is ChangeEmailRequireTwoFactorCode
                        || topFragment is ChangePassword
                        || topFragment is ChangePasswordRequireTwoFactorCode
                val authorizationDialogNeeded = showAuthDialog && topFragment !is TeamTrialViaSharingFragment
                if (authorizationDialogNeeded) {
                    return@repeatOnLifecycle
                }
                // The contains check relies on InAppMessage equality, so routing the same message
                // again on a later resume does not queue a duplicate.
                if (inAppMessage != null && !pendingMessages.contains(inAppMessage)) {
                    pendingMessages.add(inAppMessage)
                }
                // peek leaves the head in place; it stays queued until the user dismisses its
                // dialog.
                val messageToBeDelivered = pendingMessages.peek() ?: return@repeatOnLifecycle

                if (ServiceLocator.INSTANCE.getRuleStore().shouldShowIndicator()) return@repeatOnLifecycle

                // Example: A and B arrive together. A is shown; B's block finds the flag set and
                // returns. Dismissing A removes it, clears the flag and calls this with null,
                // which peeks B and shows it.
                if (grantAccessShown) {
                    return@repeatOnLifecycle
                }
                showGrantAccess(messageToBeDelivered)

            }
        }
    }

    private fun routeToCustomerSurvey(
        inAppMessage: InAppMessage
    ) {
        containerView.lifecycleScope.launch {
            // Local to this launch, so each survey message opens at most once even though the
            // block reruns on every resume. When canShowMessage is false, the block tries again on
            // the next resume.
            var surveyShown = false
            containerView.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (surveyShown || !canShowMessage()) return@repeatOnLifecycle
                showRateUs(inAppMessage)
                surveyShown = true
            }
        }
    }

    /**
     * Allows the survey only when no grant dialog or survey is open, the host is the navigation
     * drawer activity, and the top visible fragment is a BaseContainerFragment.
     */
    private fun canShowMessage(): Boolean {
        if (ServiceLocator.INSTANCE.getRuleStore().shouldShowIndicator()) return false
        if (grantAccessShown) return false
        if (rateUsShown) return false
        val currentActivity = containerView
        if (currentActivity !is SshNavigationDrawerActivity) return false

        val currentFragment = findTopVisibleFragment(currentActivity.supportFragmentManager)
        return currentFragment is BaseContainerFragment
    }

    private fun findTopVisibleFragment(fragmentManager: FragmentManager?): Fragment? {
        // The last visible entry in the fragment list is taken as the top one. A null manager, or
        // one with no visible fragment, yields null, which fails every type check made by the
        // callers.
        var fragment = fragmentManager?.fragments?.lastOrNull { it.isVisible }
        if (fragment is NavHostFragment) {
            // Recursion descends through nested NavHostFragments until it reaches a non-host
            // fragment or finds nothing visible.
            fragment = findTopVisibleFragment(fragment.childFragmentManager)
        }
        return fragment
    }

    private fun showGrantAccess(inAppMessage: InAppMessage) {
        ConfirmAccessPopUpFragment(inAppMessage, messageListener)
            .show(containerView.supportFragmentManager, __GRANT_ACCESS_DIALOG_TAG__)
        grantAccessShown = true
    }

    /**
     * Flow: a positive choice leads to text feedback and then thanks. A negative choice lets the
     * presenter either end the flow or offer the leave-review sheet. Closing the sheet ends it.
     * The chosen option is passed on as the id for the later sheets.
     */
    fun showRateUs(inAppMessage: InAppMessage) {
        val rateUsBottomSheet = RateUsBottomSheet(inAppMessage, object: RateUsBottomSheet.RateUsCallback {

            override fun onOptionSelected(
                option: Int,
                dialog: RateUsBottomSheet
            ) {
                presenter.onRateUsYes(object : InAppMessagePresenter.RateUsYesListener {

                    override fun onAccepted() {
                        dialog.dismiss()
                        showTextFeedbackSheet(option, inAppMessage)
                    }

                })
            }

            override fun onSecondaryOptionSelected(
                option: Int,
                dialog: RateUsBottomSheet
            ) {
                presenter.onRateUsNo(option, object: InAppMessagePresenter.RateUsNoListener {

                    override fun onDismissed() {
                        dialog.dismiss()
                        onMessageDismissed(inAppMessage)
                    }

                    override fun onFeedbackRequested() {
                        dialog.dismiss()
                        showRateUsAskLeaveReview(option, inAppMessage)
                    }
                })

            }

            override fun onClosed() {
                presenter.onRateUsDismissed()
                // Closing goes through onMessageDismissed, which delivers the message and clears
                // rateUsShown, just like the other exits.
                onMessageDismissed(inAppMessage)
            }
        })
        rateUsBottomSheet.show(containerView.supportFragmentManager, __RATE_US_BOTTOM_SHEET_TAG__)
        rateUsShown = true
    }

    private fun showTextFeedbackSheet(id: Int, inAppMessage: InAppMessage) {
        val textFeedbackListener = object: TextFeedbackBottomSheet.Callback {

            override fun onFeedbackSubmitted(message: String, dialog: TextFeedbackBottomSheet) {
                presenter.submitTextFeedback(id, message, object: InAppMessagePresenter.TextFeedbackThanksListener {
                    override fun onCompleted() {
                        dialog.dismiss()
                        // rateUsShown is cleared before the thanks dialog opens, so that dialog
                        // does not count as an open survey.
                        onMessageDismissed(inAppMessage)
                        showThanksForFeedback(inAppMessage)
                    }
                })
            }

            override fun onCloseRequested(dialog: TextFeedbackBottomSheet) {
                presenter.onTextFeedbackClosed(id, object: InAppMessagePresenter.TextFeedbackCancelListener {
                    override fun onDismissed() {
                        dialog.dismiss()
                        onMessageDismissed(inAppMessage)
                    }
                })
            }

            override fun onCancelled() {
                // Cancelling reports to the presenter without waiting for a listener, then ends
                // the flow at once.
                presenter.onTextFeedbackCancelled(id)
                onMessageDismissed(inAppMessage)
            }
        }
        val textFeedbackBottomSheet = TextFeedbackBottomSheet(inAppMessage, textFeedbackListener)
        textFeedbackBottomSheet.show(containerView.supportFragmentManager, __TEXT_FEEDBACK_BOTTOM_SHEET_TAG__)
    }

    private fun showRateUsAskLeaveReview(id: Int, inAppMessage: InAppMessage) {
        val surveyCallback: SurveyBottomSheet.SurveyCallback = object : SurveyBottomSheet.SurveyCallback {
            override fun onCancelled() {
                presenter.onAskLeaveReviewDismissed(id)
                onMessageDismissed(inAppMessage)
            }

            override fun onPrimaryAction(dialog: SurveyBottomSheet) {
                presenter.onAskLeaveReviewAccepted(id, object : InAppMessagePresenter.AskLeaveReviewListener {
                    override fun onGooglePlayReview() {
                        dialog.dismiss()
                        openGooglePlayInAppReview()
                    }

                    override fun onOpenReviewPage() {
                        dialog.dismiss()
                        openReviewPage()
                    }
                })
                // This runs right after the presenter call rather than inside its listener, so the
                // message is delivered whichever review path the listener later takes.
                onMessageDismissed(inAppMessage)
            }

            override fun onSecondaryAction(dialog: SurveyBottomSheet) {
                presenter.onAskLeaveReviewLater(id, object : InAppMessagePresenter.ReviewLaterListener {
                    override fun onLater() {
                        dialog.dismiss()
                        onMessageDismissed(inAppMessage)
                    }
                })
            }
        }
        val surveyBottomSheet = SurveyBottomSheet(inAppMessage, surveyCallback)
        surveyBottomSheet.show(containerView.supportFragmentManager, __RATE_US_ASK_LEAVE_REVIEW_BOTTOM_SHEET_TAG__)
    }

    private fun showThanksForFeedback(inAppMessage: InAppMessage) {
        val thanksForFeedbackDialog = ThanksForFeedbackDialog(inAppMessage, object: ThanksForFeedbackDialog.Listener {
            override fun onConfirmed(dialog: ThanksForFeedbackDialog) {
                dialog.dismiss()
            }
        })

        thanksForFeedbackDialog.show(containerView.supportFragmentManager, __RATE_US_THANKS_FOR_FEEDBACK_BOTTOM_SHEET_TAG__)
    }

    private fun openGooglePlayInAppReview() {
        // The coroutine runs in the activity's lifecycle scope, so the review request is cancelled
        // if the activity is destroyed first.
        containerView.lifecycleScope.launch {
            val reviewManager = ReviewManagerFactory.create(containerView)
            val reviewInfo = ReviewFlowHelper.requestReviewFlow(reviewManager)
            ReviewFlowHelper.launchReviewFlow(reviewManager, containerView, reviewInfo)
        }
    }

    private fun openReviewPage() {
        // The review page opens in whatever app handles ACTION_VIEW. If no app does, the
        // ActivityNotFoundException is logged and nothing is shown.
        val uri = Uri.parse("https://www.g2.com/products/termius/reviews/start")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            containerView.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.log(e)
        }
    }
    /**
     * Clearing rateUsShown lets a later survey pass canShowMessage again.
     */
    private fun onMessageDismissed(inAppMessage: InAppMessage) {
        deliverMessage(inAppMessage)
        rateUsShown = false
    }

    private fun deliverMessage(inAppMessage: InAppMessage) {
        containerView.markInAppMessageAsForced(inAppMessage)
    }

    /**
     * Migration opens only when new crypto is supported and not yet enabled. In every other case
     * the method returns without delivering, so the message is not marked.
     */
    private fun routeToMigrateCrypto(inAppMessage: InAppMessage) {
        if (App.getInstance().isNewCryptoSupported.not()) return
        if (App.getInstance().isNewCryptoEnabled) return

        // Analytics is recorded before the activity starts; the message is delivered right after
        // startActivity returns.
        newCryptoAnalyticsRepository.trackMigrationShown()

        val intent = Intent(containerView, NewCryptoActivity::class.java)
        containerView.startActivity(intent)

        deliverMessage(inAppMessage)
    }

    companion object {

        /**
         * Action URLs that routeMessage compares against each incoming message's actionUrl.
         */
        const val ACTION_URL_CONFIRM_ACCESS = "termius-message://kex"
        const val ACTION_URL_MIGRATE_TO_NEW_CRYPTO = "termius-message://migrate-to-new-crypto"
        const val ACTION_URL_CUSTOMER_SURVEY = "termius-message://ces-survey"

        /**
         * Fragment tags passed to show() for each dialog and bottom sheet in the flows above.
         */
        const val __GRANT_ACCESS_DIALOG_TAG__ = "GrantAccessBottomSheetDialogFragment"

        const val __RATE_US_BOTTOM_SHEET_TAG__ = "rateUsBottomSheet"

        const val __TEXT_FEEDBACK_BOTTOM_SHEET_TAG__ = "textFeedbackBottomSheet"

        const val __RATE_US_ASK_LEAVE_REVIEW_BOTTOM_SHEET_TAG__ = "RateUsAskLeaveReviewBottomSheetDialog"

        const val __RATE_US_THANKS_FOR_FEEDBACK_BOTTOM_SHEET_TAG__ = "RateUsThanksForFeedbackBottomSheetDialog"

    }

}
