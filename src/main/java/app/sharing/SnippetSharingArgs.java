package app.sharing;

import android.os.Bundle;

/** Arguments of the snippet sharing screen: the ids of the snippets to share. */
public class SnippetSharingArgs {
    private final long[] ids;

    private SnippetSharingArgs(long[] ids) {
        this.ids = ids;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLongArray("snippetIds", ids);
        return bundle;
    }

    public static class Builder {
        private final long[] ids;

        public Builder(long[] ids) {
            this.ids = ids;
        }

        public SnippetSharingArgs build() {
            return new SnippetSharingArgs(ids);
        }
    }
}
