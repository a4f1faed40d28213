package confirmaccess;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/** Arguments of the plan overview: the analytics name of the place it was opened from. */
public class PlanOverviewArgs implements NavArgs {
    private final String source;

    private PlanOverviewArgs(String source) {
        this.source = source;
    }

    public static PlanOverviewArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(PlanOverviewArgs.class.getClassLoader());
        String source = bundle.getString("source");
        if (source == null) {
            throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
        }
        return new PlanOverviewArgs(source);
    }

    public String getSource() {
        return source;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        return bundle;
    }

    public static final class Builder {
        private final String source;

        public Builder(String source) {
            if (source == null) {
                throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
            }
            this.source = source;
        }

        public PlanOverviewArgs build() {
            return new PlanOverviewArgs(source);
        }
    }
}
