package analytics;

/** Names of the values that analytics reports carry. */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    /** The screen a purchase was started from. */
    public enum PurchaseSource {
        FEATURE_DESCRIPTION_SCREEN,
        FEATURES_LIST_SCREEN,
        ACCOUNT_DETAILS,
        END_OF_TRIAL_SCREEN,
        PLAN_OVERVIEW_SCREEN
    }

    /** The place the plan overview was opened from. */
    public enum ChoosePlanSource {
        PROFILE_SCREEN_GO_PREMIUM,
        ENABLE_SYNC_WARNING
    }

    /** The premium feature a promo screen shows. */
    public enum Feature {
        SYNC,
        SERIAL,
        PREMIUM
    }

    /** The entry point that opened the feature upsell screen. */
    public enum OnboardingSource {
        ACCOUNT_SYNC,
        SERIAL_CONNECTION,
        OTHER
    }

    /** Where a saved item is kept. */
    public enum Storage { LOCAL, CLOUD }

    /** How an item came in: typed or pasted, or imported from a file. */
    public enum ImportSource { PASTED, IMPORTED }

    public enum ItemType { SSH_KEY, SSH_CERTIFICATE }

    public enum KeyLocation { LOCAL, VAULT }

    public enum KeyOrigin { GENERATED, IMPORTED }

    public enum KeyKind { SSH_KEY, BIOMETRIC_KEY }

    /** The list section a selection was started in. */
    public enum SectionType {
        SNIPPETS
    }

    /** The feature code the sign-in upgrade screen is opened with. */
    public static final int SIGN_IN = 109;

    /** How the user signed in. */
    public enum LoginMethod {
        EMAIL
    }

    /** The place the sign-up screen or the plan overview was opened from. */
    public enum Source {
        SETTINGS,
        PROFILE_SCREEN_GO_PREMIUM,
        ENABLE_SYNC_WARNING,
        SYNC,
        SERIAL,
        PREMIUM
    }

    /** The answer a breach check of a new password gave: YES when it was found in a breach. */
    public enum ConsentChoice {
        YES,
        NO
    }

    /** The screen an action was taken on. */
    /** Lists whose multi-selection is reported. */
    public enum MultiSelectSource { HISTORY }

    /** Where a host was added from. */
    public enum AddHostSource { HISTORY }

    public enum Screen {
        WELCOME_SCREEN,
        TERMINALS,
        HISTORY,
        SFTP,
        SFTP_SCREEN
    }

    public enum Event { WHOS_IN_TERMIUS, INVITE_COLLEAGUES }
}
