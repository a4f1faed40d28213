/* Stand-in for the Split SDK's factory (see SplitClient): hands out one local client. */
package io.split.android.client;

public final class SplitFactory {
    private final SplitClient client = new SplitClient();

    SplitFactory() {
    }

    public SplitClient client() {
        return client;
    }
}
