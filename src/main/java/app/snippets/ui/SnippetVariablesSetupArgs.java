/*
 * Packs the arguments of the snippet variables screen into a Bundle under fixed string keys. The
 * Builder writes all five values in its constructor, and build wraps that same bundle, which
 * toBundle returns as is. getSnippetItem reads the snippet back from any bundle under the same
 * "snippetItem" key, so the two key strings must stay in step.
 */
package app.snippets.ui;

import android.os.Bundle;

import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;

/** Arguments of the snippet variables screen: the snippet whose variables the user fills in, and where the run started. */
public class SnippetVariablesSetupArgs {
    private final Bundle bundle;

    private SnippetVariablesSetupArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return bundle;
    }

    public static SnippetItem getSnippetItem(Bundle bundle) {
        return bundle.getParcelable("snippetItem");
    }

    public static class Builder {
        /**
         * Each Builder owns one bundle, and build passes it on without copying, so two builds from
         * one Builder share it.
         */
        private final Bundle bundle = new Bundle();

        public Builder(boolean runAfterSetup, int hostId, SnippetItem snippetItem, boolean fromTerminal, SnippetSourceOrigin origin) {
            bundle.putBoolean("runAfterSetup", runAfterSetup);
            bundle.putInt("hostId", hostId);
            bundle.putParcelable("snippetItem", snippetItem);
            bundle.putBoolean("fromTerminal", fromTerminal);
            // Stored as a Serializable, so SnippetSourceOrigin must implement Serializable.
            bundle.putSerializable("origin", origin);
        }

        public SnippetVariablesSetupArgs build() {
            return new SnippetVariablesSetupArgs(bundle);
        }
    }
}
