/* Stand-in for the Split SDK's event callback (see io.split.android.client.SplitClient). */
package io.split.android.client.events;

import io.split.android.client.SplitClient;

public abstract class SplitEventTask {
    public void onPostExecution(SplitClient client) {
    }

    public void onPostExecutionView(SplitClient client) {
    }
}
