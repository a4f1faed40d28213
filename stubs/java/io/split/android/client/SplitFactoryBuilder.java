/* Stand-in for the Split SDK's factory builder (see SplitClient): builds a local client, contacts nothing. */
package io.split.android.client;

import android.content.Context;

import io.split.android.client.api.Key;

public final class SplitFactoryBuilder {
    private SplitFactoryBuilder() {
    }

    public static SplitFactory build(String apiKey, Key key, SplitClientConfig config, Context context) {
        if (apiKey == null || apiKey.isEmpty() || key == null || key.matchingKey() == null) {
            throw new IllegalArgumentException("Split needs an api key and a user key");
        }
        return new SplitFactory();
    }
}
