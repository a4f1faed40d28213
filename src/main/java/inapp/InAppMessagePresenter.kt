package inapp

import android.content.Context
import android.content.pm.PackageManager
import com.server.auditor.ssh.client.app.AppStorage

/**
 * Decides the steps of the rate-us flow: a primary answer (options 1-3) asks for written feedback; a
 * secondary one (4-5) asks to leave a store review unless one was already left from this device.
 */
class InAppMessagePresenter(private val context: Context) {

    interface RateUsYesListener { fun onAccepted() }

    interface RateUsNoListener {
        fun onDismissed()
        fun onFeedbackRequested()
    }

    interface TextFeedbackThanksListener { fun onCompleted() }

    interface TextFeedbackCancelListener { fun onDismissed() }

    interface AskLeaveReviewListener {
        fun onGooglePlayReview()
        fun onOpenReviewPage()
    }

    interface ReviewLaterListener { fun onLater() }

    private val preferences get() = AppStorage.getInstance().insensitiveKeyValueRepository

    fun onRateUsYes(listener: RateUsYesListener) = listener.onAccepted()

    fun onRateUsNo(option: Int, listener: RateUsNoListener) {
        if (preferences.getBoolean(REVIEW_LEFT_KEY, false)) listener.onDismissed() else listener.onFeedbackRequested()
    }

    fun onRateUsDismissed() {}

    fun submitTextFeedback(option: Int, message: String, listener: TextFeedbackThanksListener) = listener.onCompleted()

    fun onTextFeedbackClosed(option: Int, listener: TextFeedbackCancelListener) = listener.onDismissed()

    fun onTextFeedbackCancelled(option: Int) {}

    fun onAskLeaveReviewDismissed(option: Int) {}

    /** The in-app review needs the Play Store; without it the review page opens in the browser. */
    fun onAskLeaveReviewAccepted(option: Int, listener: AskLeaveReviewListener) {
        preferences.edit().putBoolean(REVIEW_LEFT_KEY, true).apply()
        val hasPlayStore = try {
            context.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (hasPlayStore) listener.onGooglePlayReview() else listener.onOpenReviewPage()
    }

    fun onAskLeaveReviewLater(option: Int, listener: ReviewLaterListener) = listener.onLater()

    private companion object {
        const val REVIEW_LEFT_KEY = "in_app_review_left"
        const val PLAY_STORE_PACKAGE = "com.android.vending"
    }
}
