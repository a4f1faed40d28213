package app.sharing;

import android.os.Bundle;

/** Arguments of the package sharing screen: the ids of the packages to share. */
public class PackageSharingArgs {
    private final long[] ids;

    private PackageSharingArgs(long[] ids) {
        this.ids = ids;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLongArray("packageIds", ids);
        return bundle;
    }

    public static class Builder {
        private final long[] ids;

        public Builder(long[] ids) {
            this.ids = ids;
        }

        public PackageSharingArgs build() {
            return new PackageSharingArgs(ids);
        }
    }
}
