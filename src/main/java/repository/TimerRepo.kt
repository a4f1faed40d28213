/*
 * startTimer launches one coroutine in the caller's scope and keeps its Job so that stopTimer can
 * cancel it.
 */
package repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Counts down to a deadline (epoch seconds), telling the listener the seconds left each second. */
class TimerRepo {
    interface Listener {
        fun onThrottled(timeout: Int)
        fun onThrottlingFinished()
    }

    private var job: Job? = null

    fun startTimer(scope: CoroutineScope, deadline: Long, listener: Listener) {
        job = scope.launch {
            while (true) {
                // Recomputed from the wall clock on each pass, so a late tick does not drift. With
                // deadline 100 and now 97.5 s, integer division gives left 3, then 2 and 1, and at
                // 0 the loop ends.
                val left = deadline - System.currentTimeMillis() / 1000L
                if (left <= 0) break
                listener.onThrottled(left.toInt())
                delay(1000L)
            }
            // Reached at once, with no onThrottled call, when the deadline has already passed.
            listener.onThrottlingFinished()
        }
    }

    /**
     * Cancelling stops the loop at its next delay, so onThrottlingFinished is not reported.
     */
    fun stopTimer() {
        job?.cancel()
        job = null
    }
}
