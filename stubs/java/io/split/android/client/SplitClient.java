/*
 * Stand-in for the Split feature-flag SDK (io.split.client:android-client), which cannot run here:
 * it would fetch flags from the vendor's servers. This client holds no flags, is ready as soon as it
 * is built, and runs a task registered for SDK_READY at once. Only the members the app calls exist.
 */
package io.split.android.client;

import io.split.android.client.events.SplitEvent;
import io.split.android.client.events.SplitEventTask;

public final class SplitClient {
    private boolean destroyed;

    SplitClient() {
    }

    public boolean isReady() {
        return !destroyed;
    }

    /** A ready client never times out, so only SDK_READY tasks run, and they run at once. */
    public void on(SplitEvent event, SplitEventTask task) {
        if (event == SplitEvent.SDK_READY && isReady()) {
            task.onPostExecution(this);
            task.onPostExecutionView(this);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
