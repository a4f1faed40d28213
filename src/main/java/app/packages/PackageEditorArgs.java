/*
 * Carries one package id between screens in a Bundle under the key "id"; Builder starts at -1 and
 * fromBundle reads the value back.
 */
package app.packages;

import android.os.Bundle;

/** Arguments of the package editor: the package to edit, -1 for a new one. */
public class PackageEditorArgs {
    private final long id;

    private PackageEditorArgs(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        return bundle;
    }

    public static PackageEditorArgs fromBundle(Bundle bundle) {
        // A null bundle or a bundle without "id" gives -1, the same as a Builder whose setId was
        // never called.
        return new PackageEditorArgs(bundle == null ? -1L : bundle.getLong("id", -1L));
    }

    public static class Builder {
        private long id = -1L;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public PackageEditorArgs build() {
            return new PackageEditorArgs(id);
        }
    }
}
