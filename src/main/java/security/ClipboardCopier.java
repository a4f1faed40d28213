/*
 * Puts a labelled text on the system clipboard through the clipboard repository and records a copy
 * event with the analytics tracker.
 */
package security;

import android.content.ClipboardManager;

import clipboard.ClipboardRepository;
import analytics.AnalyticsTracker;

public final class ClipboardCopier {
    private final ClipboardRepository clipBoardRepository;
    private final AnalyticsTracker avoAnalytics;

    public final void copyToClipboard(String label, String text) {
        // The event is recorded before the copy, so it is counted even if setting the clip fails.
        avoAnalytics.trackCopy();
        ClipboardManager clipboardManager = clipBoardRepository.getClipboardManager();
        clipboardManager.setPrimaryClip(clipBoardRepository.createClipData(label, text));
    }

    public ClipboardCopier(ClipboardRepository clipBoardRepository, AnalyticsTracker avoAnalytics) {
        super();
        this.clipBoardRepository = clipBoardRepository;
        this.avoAnalytics = avoAnalytics;
    }
}
