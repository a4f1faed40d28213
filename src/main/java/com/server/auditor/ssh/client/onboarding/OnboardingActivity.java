/*
 * Runs the onboarding screen that either asks a signed-out user to create an account or offers a
 * signed-in user without a running subscription the monthly and yearly plans. onCreate wires the
 * views, asks the feature presenter for the feature to show, loads the subscription status to
 * choose which of the two layouts is visible, and sets up billing. Once billing is ready, it fills
 * the price buttons; clicks then start a purchase, or switch to a restore button when a purchase
 * already exists. Registration results, restore events and purchase completion each close the
 * screen. The static launchRequestCode links the launcher to feature selection, registration
 * arguments and analytics.
 */
package com.server.auditor.ssh.client.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.models.ActiveSubscriptionStatus;
import com.server.auditor.ssh.client.models.ExpiredSubscriptionStatus;
import com.server.auditor.ssh.client.models.NoSubscriptionStatus;
import com.server.auditor.ssh.client.models.SubscriptionStatus;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;
import com.server.auditor.ssh.client.navigation.TermiusPremiumFeaturesListActivity;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;

import analytics.AnalyticsEvents;
import analytics.AnalyticsTracker;

import billing.BillingHelper;
import billing.PurchaseFlowListener;

import featureinfo.FeatureInfoPresenter;

import features.FeatureItem;

import logging.DebugLogger;

import loginflow.LoginFlowArgs;

import org.greenrobot.eventbus.Subscribe;

import confirmaccess.PlanOverviewArgs;

import repository.FeatureItemRepository;

import subscription.DefaultSubscriptionStatusLoader;
import subscription.SubscriptionStatusLoader;

import themes.ThemeUtils;

import utils.Snackbar2;

public class OnboardingActivity extends TransparentStatusBarActivity implements BillingHelper.Listener, PurchaseFlowListener, FeatureInfoPresenter.Callback {

    /**
     * Static, so it has to be set by startWithAction before the activity is created; every
     * instance reads the value set by the most recent launch, or 0 if none.
     */
    public static int launchRequestCode;

    /**
     * Sentinel that getSubscriptionType returns for any product id it doesn't map;
     * restoreSubscription compares against it to choose restoreOldSubscription over a new
     * purchase.
     */
    private final String oldSubscriptionType = "old";

    private FrameLayout featureInfoContainer;

    private ConstraintLayout createAccountLayout;
    private ConstraintLayout subscribeLayout;
    private BillingHelper billingHelper;

    private MaterialButton monthlyButton;
    private MaterialButton yearlyButton;
    private MaterialButton restoreButton;

    private TextView saveTitle;

    /**
     * Set only by showFeatureItem and read by openPurchasePlanOverview through feature.name(), so
     * it has to be set before the full-features row is clicked.
     */
    private AnalyticsEvents.Feature feature;
    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> registrationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onRegistrationResult);
    private final FeatureInfoPresenter featureInfoPresenter = new FeatureInfoPresenter(this, new FeatureItemRepository());
    private final Observer<SubscriptionStatus> subscriptionStatusObserver = this::onSubscriptionStatusChanged;

    public static void launchForResult(Activity activity, int requestCode) {
        startWithAction(activity, null, requestCode);
    }

    /**
     * An empty or null action leaves the intent without one. The request code is stored statically
     * before the launch so the new instance can read it in onCreate.
     */
    public static void startWithAction(Activity activity, String action, int requestCode) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        OnboardingActivity.launchRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPurchaseFlowFinished() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initFeatureInfo() {
        ((ImageView) findViewById(R.id.right_arrow_icon))
                .setImageResource(R.drawable.ic_right_arrow_premium_feature_list);
        // The presenter chooses the feature from the launch request code and hands it back through
        // showFeatureItem.
        featureInfoPresenter.showFeature(OnboardingActivity.launchRequestCode);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDefaultDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.close_button);
            supportActionBar.setTitle(null);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that the portrait lock is requested before the layout
        // is inflated.
        lockPortraitIfNeeded();
        setContentView(R.layout.activity_onboarding);
        initToolbar();

        // These lookups come before initViews and checkSubscriptionStatus because both of them use
        // these fields.
        createAccountLayout = findViewById(R.id.dark_create_account_layout);
        subscribeLayout = findViewById(R.id.dark_subscribe_layout);

        monthlyButton = findViewById(R.id.monthly_subscription_button);
        yearlyButton = findViewById(R.id.yearly_subscription_button);
        restoreButton = findViewById(R.id.restore_subscription_button);
        saveTitle = findViewById(R.id.save_title);

        initViews();
        checkSubscriptionStatus();
        // Billing is created here so that onStart, which always runs after onCreate, finds
        // billingHelper set when it registers.
        initBilling();
        trackScreenShown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so billing callbacks reach this
        // activity only while it is started.
        billingHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        billingHelper.unregister(this);
    }

    private void lockPortraitIfNeeded() {

        Resources resources = getResources();
        boolean supportedOnlyPortrait = resources.getBoolean(R.bool.portrait_only);
        if (supportedOnlyPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void checkSubscriptionStatus() {
        // For a signed-out user no status is loaded and the create-account layout is shown at
        // once. For a signed-in user, the layout is chosen later in onSubscriptionStatusChanged.
        if (AppStorage.getInstance().isLoggedIn()) {
            SubscriptionStatusLoader vm = new DefaultSubscriptionStatusLoader(
                    AppStorage.getInstance().getPreferences(), AppStorage.getInstance().getKeyValueStorage(), AppStorage.getInstance(),
                    () -> {
                    });
            // Observing with this activity as lifecycle owner stops updates once the activity is
            // destroyed.
            vm.getStatus().observe(this, subscriptionStatusObserver);
            vm.load();
        } else {
            showCreateAccountLayout();
        }
    }

    private void showCreateAccountLayout() {
        createAccountLayout.setVisibility(View.VISIBLE);
        subscribeLayout.setVisibility(View.GONE);

        Button createAccountButton = findViewById(R.id.create_account_button);
        // Replaces the finishing listener set in initViews, so from this layout the screen stays
        // open and waits for the registration result.
        createAccountButton.setOnClickListener(this::onCreateAccountClick);
    }

    private void onCreateAccountClick(View view) {
        startRegistration();
    }

    private void initViews() {
        featureInfoContainer = findViewById(R.id.onboarding_feature_info);
        // Inflated with no parent and added by hand, so the item's own layout params are not
        // applied.
        View view = LayoutInflater.from(this).inflate(R.layout.onboarding_dark_fragment_feature_item, null, false);
        featureInfoContainer.addView(view);

        initFeatureInfo();

        RelativeLayout moreFeaturesLayout = findViewById(R.id.full_features_layout);
        // A storage flag chooses the target: the premium feature list, or the plan overview for
        // the feature now shown.
        moreFeaturesLayout.setOnClickListener(
                AppStorage.getInstance().isPremiumFeaturesListEnabled() ? OnboardingActivity::openPremiumFeaturesList : this::onFullFeaturesClick
        );

        Button createAccountButton = findViewById(R.id.create_account_button);
        // Default listener, which returns RESULT_OK and closes the screen right after launching
        // registration; showCreateAccountLayout may replace it.
        createAccountButton.setOnClickListener(this::onCreateAccountClickAndFinish);
    }

    private static void openPremiumFeaturesList(View view) {
        TermiusPremiumFeaturesListActivity.Companion.start(view.getContext());
    }

    private void onFullFeaturesClick(View view) {
        openPurchasePlanOverview();
    }

    private void showSubscribeLayout() {
        createAccountLayout.setVisibility(View.GONE);
        subscribeLayout.setVisibility(View.VISIBLE);
    }

    private void startRegistration() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("registrationFlowAction");
        // Passes the launch request code on and marks the flow as registration, not login.
        intent.putExtras(new LoginFlowArgs.Builder().setRequestCode(OnboardingActivity.launchRequestCode).setIsRegistration(true).build().toBundle());
        registrationLauncher.launch(intent);

        AnalyticsTracker.getInstance().trackCreateAccountClicked();
    }

    private void openPurchasePlanOverview() {
        Intent intent = new Intent(this, NavigationRouterActivity.class);
        // Throws a NullPointerException if showFeatureItem has not yet set feature.
        Bundle bundle = new PlanOverviewArgs.Builder(feature.name()).build().toBundle();
        intent.setAction("purchasePlanOverviewFlow");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onCreateAccountClickAndFinish(View view) {
        startRegistration();
        // The result is set before finish so the caller of startWithAction receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void onRegistrationResult(ActivityResult activityResult) {
        int result = activityResult.getResultCode();
        handleRegistrationResult(result);
    }

    @Override
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionRestoredEvent event) {
        // Marks the trial promo as shown before closing, so the caller receives RESULT_OK once the
        // subscription is restored.
        AppStorage.getInstance().getPreferences().edit().putBoolean(
                "IS_TRIAL_PROMO_SHOWED", true).apply();

        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onSubscriptionStatusChanged(SubscriptionStatus subscriptionInfo) {
        // A null status matches none of the instanceof checks and falls through to the
        // create-account layout.
        if (subscriptionInfo instanceof NoSubscriptionStatus) {
            showSubscribeLayout();
        } else if (subscriptionInfo instanceof ActiveSubscriptionStatus) {
            // An active status with negative remaining time is handled like an expired one. Zero
            // or more remaining time means premium, and the screen closes.
            if (((ActiveSubscriptionStatus) subscriptionInfo).getRemainingTime() < 0) {
                showSubscribeLayout();
            } else {
                DebugLogger.INSTANCE.log("It is not defined to show this screen for premium account.");
                finish();
            }
        } else if (subscriptionInfo instanceof ExpiredSubscriptionStatus) {
            showSubscribeLayout();
        } else {
            showCreateAccountLayout();
        }
    }

    // Result codes returned by the registration flow; other codes are ignored.
    private void handleRegistrationResult(int result) {
        // RESULT_OK (-1) records the trial gift; RESULT_FIRST_USER (1) just closes; code 2 marks
        // onboarding as skipped. RESULT_CANCELED (0) matches no case and leaves the screen open.
        switch (result) {
            case Activity.RESULT_OK:
                AppStorage.getInstance().getPreferences().edit().putBoolean("key_3.0.0v_trial_gifted", true).apply();
                finish();
                break;
            case Activity.RESULT_FIRST_USER:
                finish();
                break;
            case 2:
                AppStorage.getInstance().setOnboardingSkipped(true);
                finish();
                break;
        }
    }

    private String getSubscriptionType(String productId) {
        // Example: "annual_v5_99.00" maps to "yearly". Any id that is not listed, such as an older
        // plan, maps to "old".
        switch (productId) {
            case "monthly_v5_9.99" -> {
                return "monthly";
            }
            case "annual_v5_99.00" -> {
                return "yearly";
            }
            default -> {
                return oldSubscriptionType;
            }
        }
    }

    private void onRestoreClick(View view) {
        restoreSubscription();
    }

    private void restoreSubscription() {
        // If billing is missing or not ready, the click does nothing and shows no message.
        if (billingHelper != null && billingHelper.isReady()) {
            String originalSubscriptionPurchaseJson = billingHelper.getOriginalPurchaseJson();
            String productId = billingHelper.getPurchasedProductId();
            String type = getSubscriptionType(productId);

            // A restore needs both the stored purchase JSON and a product id. Without either, the
            // snackbar reports that no subscription was found.
            if (!TextUtils.isEmpty(originalSubscriptionPurchaseJson) &&
                    !TextUtils.isEmpty(productId) && type != null) {
                if (type.equals(oldSubscriptionType)) {
                    billingHelper.restoreOldSubscription();
                } else {
                    billingHelper.purchase(type, AnalyticsEvents.PurchaseSource.FEATURE_DESCRIPTION_SCREEN);
                }
            } else {
                Snackbar2.Companion.make(
                        this,
                        subscribeLayout,
                        R.string.no_subscription_found_snackbar,
                        0
                ).show();
            }
        }
    }

    @Override
    public void showFeatureItem(FeatureItem viewPagerItem) {
        TextView onBoardingTitle = findViewById(R.id.onboarding_title);
        TextView onBoardingDescription = findViewById(R.id.onboarding_description);
        SimpleDraweeView image = findViewById(R.id.onboarding_image);

        String title = getString(viewPagerItem.getTitleRes());
        String description = getString(viewPagerItem.getDescriptionRes());

        onBoardingTitle.setText(title);
        onBoardingDescription.setText(description);

        // The feature is stored here for the plan-overview link, because the presenter delivers it
        // only through this callback.
        feature = viewPagerItem.getFeature();
        // When the flag is set, the image value is a theme attribute that is resolved to a
        // drawable for the current theme; otherwise it is already a drawable resource id.
        if (viewPagerItem.isImageAttribute()) {
            image.setActualImageResource(ThemeUtils.resolveAttribute(
                    image.getContext(),
                    viewPagerItem.getImageRes()));
        } else {
            image.setActualImageResource(viewPagerItem.getImageRes());
        }
    }

    private void initBilling() {
        billingHelper = new BillingHelper(this);
        billingHelper.setListener(this);
        // If billing is already ready, the callback is run at once. Otherwise it is left to the
        // listener callback set just above.
        if (billingHelper.isReady()) {
            onBillingReady();
        }
    }

    @Override
    public void onBillingReady() {
        // The price texts are filled only once a yearly SKU id is known. The click listeners below
        // are set either way, so the buttons respond even without prices.
        if (billingHelper != null && !TextUtils.isEmpty(billingHelper.getSkuId("yearly"))) {
            final String monthlySubPriceWithCurrencySymbol = billingHelper.getPriceWithCurrency("monthly");
            final String yearlySubPriceWithCurrencySymbol = billingHelper.getPriceWithCurrency("yearly");

            saveTitle.setText(billingHelper.getSavingsText(
                    monthlySubPriceWithCurrencySymbol,
                    yearlySubPriceWithCurrencySymbol));

            String perMonthText = getString(R.string.premium_price_plan_button_per_month);
            String perYearText = getString(R.string.premium_price_plan_button_per_year);

            SpannableStringBuilder monthSpannableSb = new SpannableStringBuilder();
            monthSpannableSb.append(monthlySubPriceWithCurrencySymbol).append("\n");
            // The true flag makes the size device-independent pixels. The 16dp span covers only
            // the price characters; for example "$9.99" gives range 0 to 5.
            monthSpannableSb.setSpan(
                    new AbsoluteSizeSpan(16, true),
                    0,
                    monthlySubPriceWithCurrencySymbol.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            monthSpannableSb.append(perMonthText);
            // This span starts right after the price, so it covers the newline and the per-month
            // label. With "$9.99" it runs from 5 to the end of the builder.
            monthSpannableSb.setSpan(
                    new AbsoluteSizeSpan(12, true),
                    monthlySubPriceWithCurrencySymbol.length(),
                    monthSpannableSb.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            monthlyButton.setText(monthSpannableSb, TextView.BufferType.SPANNABLE);

            SpannableStringBuilder yearSpannableSb = new SpannableStringBuilder();
            yearSpannableSb.append(yearlySubPriceWithCurrencySymbol).append("\n");
            yearSpannableSb.setSpan(
                    new AbsoluteSizeSpan(16, true),
                    0,
                    yearlySubPriceWithCurrencySymbol.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            yearSpannableSb.append(perYearText);
            yearSpannableSb.setSpan(
                    new AbsoluteSizeSpan(12, true),
                    yearlySubPriceWithCurrencySymbol.length(),
                    yearSpannableSb.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            yearlyButton.setText(yearSpannableSb, TextView.BufferType.SPANNABLE);
        }

        yearlyButton.setOnClickListener(this::onSubscriptionButtonClick);
        monthlyButton.setOnClickListener(this::onSubscriptionButtonClick);
    }

    private void onSubscriptionButtonClick(View view) {
        // One handler serves both buttons and tells them apart by view id. Taps are ignored until
        // billing is ready.
        int id = view.getId();
        if (id == R.id.monthly_subscription_button) {
            if (billingHelper == null || !billingHelper.isReady()) {
                return;
            }
            // A purchase starts only when no earlier purchase JSON exists and the SKU id is
            // present. If a purchase exists, the user is told and given the restore button
            // instead. If neither, nothing happens.
            if (TextUtils.isEmpty(billingHelper.getOriginalPurchaseJson())
                    && !TextUtils.isEmpty(billingHelper.getSkuId("monthly"))) {
                billingHelper.purchase("monthly", AnalyticsEvents.PurchaseSource.FEATURE_DESCRIPTION_SCREEN);
            } else if (!TextUtils.isEmpty(billingHelper.getOriginalPurchaseJson())) {
                Snackbar2.Companion.make(
                        this,
                        subscribeLayout,
                        R.string.subscription_purchased_already,
                        0
                ).show();
                showRestoreButton();
            }
        } else if (id == R.id.yearly_subscription_button) {
            if (billingHelper == null || !billingHelper.isReady()) {
                return;
            }
            if (TextUtils.isEmpty(billingHelper.getOriginalPurchaseJson())
                    && !TextUtils.isEmpty(billingHelper.getSkuId("monthly"))) {
                billingHelper.purchase("yearly", AnalyticsEvents.PurchaseSource.FEATURE_DESCRIPTION_SCREEN);
            } else if (!TextUtils.isEmpty(billingHelper.getOriginalPurchaseJson())) {
                Snackbar2.Companion.make(
                        this,
                        subscribeLayout,
                        R.string.subscription_purchased_already,
                        0
                ).show();
                showRestoreButton();
            }
        }
    }

    private void showRestoreButton() {
        // INVISIBLE, not GONE, so the hidden buttons keep their space and the layout around them
        // doesn't shift.
        monthlyButton.setVisibility(View.INVISIBLE);
        yearlyButton.setVisibility(View.INVISIBLE);
        saveTitle.setVisibility(View.INVISIBLE);
        restoreButton.setVisibility(View.VISIBLE);
        restoreButton.setOnClickListener(this::onRestoreClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to billing only when it is ready; otherwise it is dropped after the
        // superclass has handled it.
        if (billingHelper != null && billingHelper.isReady()) {
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void trackScreenShown() {
        // The onboarding source is derived from the static launch request code, so it reflects the
        // most recent startWithAction call.
        AnalyticsEvents.OnboardingSource source = AnalyticsTracker.getInstance().getOnboardingSource(launchRequestCode);

        boolean isLoggedIn = AppStorage.getInstance().isLoggedIn();
        AnalyticsTracker.getInstance().trackScreenShown(source, isLoggedIn);
        AnalyticsTracker.getInstance().trackFeatureScreenShown(source, AppStorage.getInstance().isLoggedIn());
    }
}
