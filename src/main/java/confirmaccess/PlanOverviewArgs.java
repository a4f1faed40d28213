/*
 * Carries the plan overview's navigation arguments to and from a Bundle. fromBundle requires the
 * analytics string and falls back to the default navigation source when none was stored; toBundle
 * writes both under the same keys, so a round trip keeps them. Apart from fromBundle, the Builder
 * is the only way to make an instance, and it always yields the default source.
 */
package confirmaccess;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource;

/**
 * Arguments of the plan overview: the analytics name of the place it was opened from, and what led
 * to it (by default nothing in particular).
 */
public class PlanOverviewArgs implements NavArgs {
    private final String destinationAvoSource;
    private final ChoosePlanNavigationSource source;

    private PlanOverviewArgs(String destinationAvoSource, ChoosePlanNavigationSource source) {
        this.destinationAvoSource = destinationAvoSource;
        this.source = source;
    }

    public static PlanOverviewArgs fromBundle(Bundle bundle) {
        // Set before reading so getSerializable can load the source's classes with this class's
        // loader.
        bundle.setClassLoader(PlanOverviewArgs.class.getClassLoader());
        String destinationAvoSource = bundle.getString("destinationAvoSource");
        if (destinationAvoSource == null) {
            throw new IllegalArgumentException("Required argument \"destinationAvoSource\" is missing and does not have an android:defaultValue");
        }
        // An absent key yields null here, which the next statement replaces with
        // DefaultNavSource.INSTANCE.
        ChoosePlanNavigationSource source = (ChoosePlanNavigationSource) bundle.getSerializable("source");
        return new PlanOverviewArgs(destinationAvoSource,
                source == null ? ChoosePlanNavigationSource.DefaultNavSource.INSTANCE : source);
    }

    public String getDestinationAvoSource() {
        return destinationAvoSource;
    }

    public ChoosePlanNavigationSource getSource() {
        return source;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("destinationAvoSource", destinationAvoSource);
        bundle.putSerializable("source", source);
        return bundle;
    }

    public static final class Builder {
        private final String destinationAvoSource;

        public Builder(String destinationAvoSource) {
            // Rejects null at once, so build never has to check the string again.
            if (destinationAvoSource == null) {
                throw new IllegalArgumentException("Argument \"destinationAvoSource\" is marked as non-null but was passed a null value.");
            }
            this.destinationAvoSource = destinationAvoSource;
        }

        public PlanOverviewArgs build() {
            return new PlanOverviewArgs(destinationAvoSource, ChoosePlanNavigationSource.DefaultNavSource.INSTANCE);
        }
    }
}
