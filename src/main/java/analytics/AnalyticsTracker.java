/*
 * Stand-in for the app's analytics reporting: the analytics service it reports to cannot be had
 * here, so each report is only written to the debug log.
 */
package analytics;

import timber.log.Timber;

/**
 * A single instance is built when the class loads and getInstance hands it out; the private
 * constructor stops any other being made. Each public method builds one line of text and passes it
 * to report.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * Null means no team is set: it starts null, setTeamId stores a value and clearTeamId resets
     * it, and getTeamId returns whatever is stored.
     */
    private Integer teamId;

    public Integer getTeamId() {
        return teamId;
    }

    /** The team the following reports are about. */
    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void clearTeamId() {
        teamId = null;
    }

    public void sendIxteLixExtendedEvent(int teamId, int trialDays) {
        // The team id and days come from the arguments, not from the stored teamId; for example 42
        // and 7 give "Team trial of team 42 extended by 7 days".
        report("Team trial of team " + teamId + " extended by " + trialDays + " days");
    }

    private void report(String event) {
        // The event goes in as a format argument, not as the format string, so a "%" inside the
        // event text is logged as it is.
        Timber.d("Analytics event: %s", event);
    }

    public void reportAppLaunchedFromDeepLink() {
        report("app_launched_from_deep_link");
    }

    public void trackConfirmAccessSnoozed(int notificationId) {
        report("confirm_access_snoozed notification=" + notificationId);
    }

    public void reportAppStart() {
        report("app_start");
    }

    /** The upsell screen's entry point, from the request code it was opened with. */
    public AnalyticsEvents.OnboardingSource getOnboardingSource(int requestCode) {
        // Request code 105 gives ACCOUNT_SYNC and 118 gives SERIAL_CONNECTION; any other code, 0
        // included, falls to OTHER.
        switch (requestCode) {
            case 105:
                return AnalyticsEvents.OnboardingSource.ACCOUNT_SYNC;
            case 118:
                return AnalyticsEvents.OnboardingSource.SERIAL_CONNECTION;
            default:
                return AnalyticsEvents.OnboardingSource.OTHER;
        }
    }

    public void trackScreenShown(AnalyticsEvents.OnboardingSource source, boolean isLoggedIn) {
        // An enum joins by its name, so OTHER and false give "screen_shown source=OTHER
        // logged_in=false".
        report("screen_shown source=" + source + " logged_in=" + isLoggedIn);
    }

    public void trackFeatureScreenShown(AnalyticsEvents.OnboardingSource source, boolean isLoggedIn) {
        report("feature_screen_shown source=" + source + " logged_in=" + isLoggedIn);
    }

    /** A screen without a source of its own, such as the S3 bucket list, was shown. */
    public void trackScreenShown() {
        // This report is the bare "screen_shown" prefix, the same word that trackScreenShown with
        // a source and trackScreen begin with.
        report("screen_shown");
    }

    public void trackMultiSelect(AnalyticsEvents.MultiSelectSource source) {
        report("multi_select " + source);
    }

    public void trackAddHost(AnalyticsEvents.AddHostSource source) {
        report("add_host " + source);
    }

    public void trackColorScheme(String colorScheme) {
        report("color_scheme_changed " + colorScheme);
    }

    public void trackEvent(Object event) {
        // String.valueOf makes a null event the text "null" rather than throwing.
        report(String.valueOf(event));
    }

    public void trackCreateAccountClicked() {
        report("create_account_clicked");
    }

    public void reportSyncFinished(String outcome) {
        report("sync_finished outcome=" + outcome);
    }

    public void trackSaved(int biometricKeysCount, int identitiesCount, int keysCount, int certificatesCount,
                           AnalyticsEvents.Storage storage, AnalyticsEvents.ImportSource source, AnalyticsEvents.ItemType type) {
        // The text order differs from the parameter order: keysCount, the third argument, is
        // written right after storage, and the first argument, biometricKeysCount, comes after it.
        report("saved type=" + type + " source=" + source + " storage=" + storage + " keys=" + keysCount
                + " biometric_keys=" + biometricKeysCount + " identities=" + identitiesCount + " certificates=" + certificatesCount);
    }

    /**
     * certificatesCount is the last parameter here, after type, unlike in trackSaved, so callers
     * must pass the arguments in this method's own order.
     */
    public void trackDeleted(int biometricKeysCount, int identitiesCount, int keysCount, AnalyticsEvents.Storage storage,
                             AnalyticsEvents.ItemType type, int certificatesCount) {
        report("deleted type=" + type + " storage=" + storage + " keys=" + keysCount
                + " biometric_keys=" + biometricKeysCount + " identities=" + identitiesCount + " certificates=" + certificatesCount);
    }

    public void trackKeyCreated(int vaultKeysCount, int hostsCount, int localKeysCount, int passwordsCount,
                                AnalyticsEvents.KeyLocation location, AnalyticsEvents.KeyOrigin origin, AnalyticsEvents.KeyKind kind) {
        // Counts are written local keys first, then vault keys, hosts and passwords, whatever
        // their order in the call.
        report("key_created kind=" + kind + " origin=" + origin + " location=" + location + " local_keys=" + localKeysCount
                + " vault_keys=" + vaultKeysCount + " hosts=" + hostsCount + " passwords=" + passwordsCount);
    }

    public void sendManageShortcutsOpenedEvent() {
        report("manage_shortcuts_opened");
    }

    public void trackSnippetsScreenShown() {
        report("snippets_screen_shown");
    }

    public void trackSelectionStarted(AnalyticsEvents.SectionType section) {
        report("selection_started section=" + section);
    }

    public void trackNewSnippetClicked() {
        report("new_snippet_clicked");
    }

    public void trackNewPackageClicked() {
        report("new_package_clicked");
    }

    public void trackShareSnippetsClicked() {
        report("share_snippets_clicked");
    }

    public void trackSharingCanceled() {
        report("sharing_canceled");
    }

    public void trackEditSnippetClicked() {
        report("edit_snippet_clicked");
    }

    public void trackPackageDeleted(Object packageModel) {
        report("package_deleted");
    }

    public void trackSnippetsDeleted(int totalCount, int deletedCount) {
        report("snippets_deleted total=" + totalCount + " deleted=" + deletedCount);
    }

    public void reportCreateSnippetClicked() {
        report("create_snippet_clicked");
    }

    public void reportSnippetsPanelOpened() {
        report("snippets_panel_opened");
    }

    public void trackLogin(String email, com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel plan, AnalyticsEvents.LoginMethod method) {
        // A null plan is written as "plan=null" rather than being dereferenced.
        report("login method=" + method + " plan=" + (plan != null ? plan.getPlanType() : null));
    }

    public void trackSignUpOpened(AnalyticsEvents.Source source, boolean isTrial) {
        report("sign_up_opened source=" + source + " trial=" + isTrial);
    }

    public void trackLoginEvent(String event) {
        report(event);
    }

    /** A biometric key's screen was shown, for a key just "generated" or an "opened" one. */
    public void trackBiometricKeyScreen(String how) {
        report("biometric_key_screen " + how);
    }

    public void trackCopy() {
        report("copy_to_clipboard");
    }

    public void setConsentChoice(AnalyticsEvents.ConsentChoice choice) {
        // The enum's name is written after the equals sign, for example "password_breached=YES".
        report("password_breached=" + choice);
    }

    public void checkSetupState() {
        report("pick_your_setup_shown");
    }

    public void startSignUp(AnalyticsEvents.Screen screen, boolean fromSso) {
        report("sign_up_started screen=" + screen + " sso=" + fromSso);
    }

    public void markSetupCompleted() {
        report("setup_completed");
    }

    public void onFreeSelected() {
        report("free_setup_selected");
    }

    public void finishWelcome() {
        report("welcome_finished");
    }

    public void trackScreen(AnalyticsEvents.Screen screen) {
        report("screen_shown screen=" + screen);
    }

    public void trackConnectionPickerOpened() {
        report("sftp_connection_picker_opened");
    }

    public void trackActionModeStarted(AnalyticsEvents.Screen screen) {
        report("action_mode_started screen=" + screen);
    }

    public void checkTrialExtension() {
        report("trial_extension_promo_shown");
    }

    public void requestTrialExtension() {
        report("trial_extension_requested");
    }

    public void setAutoRenew(boolean autoRenew) {
        report("auto_renew_set " + autoRenew);
    }

    public void startRenewal() {
        report("renewal_started");
    }

    public void cancelRenewal() {
        report("renewal_cancelled");
    }

    public void logEvent(AnalyticsEvents.Event event) {
        // Locale.ROOT keeps the lower-casing independent of the device's language, so
        // WHOS_IN_TERMIUS always becomes "whos_in_termius".
        report(event.name().toLowerCase(java.util.Locale.ROOT));
    }

    public void reportOnlineMembersCount(int onlineCount) {
        // The count is joined onto the name, so 3 gives "online_members_3".
        report("online_members_" + onlineCount);
    }

    public void reportOnlineMemberClick() {
        report("online_member_clicked");
    }

    /** An expired team member's screen is shown. */
    public void startSync() {
        report("expired_team_member_shown");
    }

    /** An expired team owner's screen is shown. */
    public void startOwnerSync() {
        report("expired_team_owner_shown");
    }

    /** The expired team owner goes to renew. */
    public void stopSync() {
        report("expired_team_owner_renew");
    }

    public void logConnectAttempt() {
        report("aws_connect_attempt");
    }

    public void logBucketsLoaded() {
        report("aws_buckets_loaded");
    }

    public void logBucketsError(String message) {
        report("aws_buckets_error");
    }

    /** The two-factor provider choice was shown. */
    public void loadProviders() {
        report("two_factor_providers_shown");
    }

    /** A two-factor provider was chosen: 0 TOTP, 1 Authy. */
    public void selectProvider(long id) {
        // The id is joined as a decimal number after the name, for example
        // "two_factor_provider_selected 1".
        report("two_factor_provider_selected " + id);
    }

    /** The install-Authy screen was shown. */
    public void initialize() {
        report("install_authy_shown");
    }

    public void trackBusinessPlanClicked() {
        report("end_of_trial_business_plan_clicked");
    }

    public void trackTeamPlanClicked() {
        report("end_of_trial_team_plan_clicked");
    }

    public void trackProMonthlyClicked() {
        report("end_of_trial_pro_monthly_clicked");
    }

    public void trackProYearlyClicked() {
        report("end_of_trial_pro_yearly_clicked");
    }

    public void startProMonthlyPurchase() {
        report("pro_monthly_purchase_started");
    }

    public void startProYearlyPurchase() {
        report("pro_yearly_purchase_started");
    }

    public void completeProMonthlyPurchase() {
        report("pro_monthly_purchase_after_team_deactivation");
    }

    public void completeProYearlyPurchase() {
        report("pro_yearly_purchase_after_team_deactivation");
    }

    /** Whether the following end-of-trial reports are about a team account. */
    public void setIxteLixFlag(boolean teamAccount) {
        report("end_of_trial_team_account " + teamAccount);
    }

    public void updateExpiredType(Object expiredType) {
        // Only the argument's class name is reported, so expiredType must not be null, since
        // getClass would throw; an anonymous class has an empty simple name and gives "type=".
        report("end_of_trial_shown type=" + expiredType.getClass().getSimpleName());
    }

    public void startBusinessTrial(String vaultId) {
        // A null vaultId is written as "vault=null".
        report("business_trial_clicked vault=" + vaultId);
    }

    public void startIxteLix(String vaultId) {
        report("team_trial_clicked vault=" + vaultId);
    }
}
