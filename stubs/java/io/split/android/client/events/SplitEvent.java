/* Stand-in for the Split SDK's client events (see io.split.android.client.SplitClient). */
package io.split.android.client.events;

public enum SplitEvent {
    SDK_READY,
    SDK_READY_TIMED_OUT
}
