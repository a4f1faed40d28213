/*
 * Wraps the two Play review Tasks in suspend functions. A caller requests a ReviewInfo first, then
 * passes it to launchReviewFlow together with an activity.
 */
package review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Runs the Google Play in-app review flow as suspending calls. */
object ReviewFlowHelper {

    suspend fun requestReviewFlow(reviewManager: ReviewManager): ReviewInfo =
        reviewManager.requestReviewFlow().await()

    suspend fun launchReviewFlow(reviewManager: ReviewManager, activity: Activity, reviewInfo: ReviewInfo) {
        reviewManager.launchReviewFlow(activity, reviewInfo).await()
    }

    /**
     * Resumes once the Task completes. It returns the result when the Task has no exception and
     * otherwise throws that exception to the caller. Cancelling the coroutine leaves the Task
     * itself running.
     */
    private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { task ->
            val exception = task.exception
            if (exception == null) continuation.resume(task.result) else continuation.resumeWithException(exception)
        }
    }
}
