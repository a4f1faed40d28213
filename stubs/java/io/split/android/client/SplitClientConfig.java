/* Stand-in for the Split SDK's client settings (see SplitClient): the values are kept, nothing reads them. */
package io.split.android.client;

public final class SplitClientConfig {
    private final int featuresRefreshRate;
    private final int ready;
    private final int connectionTimeout;

    private SplitClientConfig(Builder builder) {
        featuresRefreshRate = builder.featuresRefreshRate;
        ready = builder.ready;
        connectionTimeout = builder.connectionTimeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int featuresRefreshRate;
        private int ready;
        private int connectionTimeout;

        public Builder featuresRefreshRate(int seconds) {
            featuresRefreshRate = seconds;
            return this;
        }

        public Builder ready(int milliseconds) {
            ready = milliseconds;
            return this;
        }

        public Builder connectionTimeout(int milliseconds) {
            connectionTimeout = milliseconds;
            return this;
        }

        public SplitClientConfig build() {
            return new SplitClientConfig(this);
        }
    }
}
