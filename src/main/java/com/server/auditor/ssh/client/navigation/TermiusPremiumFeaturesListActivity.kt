/*
 * Shows a list of premium features and either offers a trial through registration (when logged
 * out) or yearly and monthly subscription purchase (when logged in). onCreate reads the feature
 * key, builds the UI and its LiveData observers, then creates the SubscriptionPresenter. When
 * billing initializes, the presenter's callback pushes prices into the view model, whose LiveData
 * then fills the price buttons and discount label. Purchases and restores go through the
 * presenter. A completed purchase, or a registration result code of 1 or 2, closes the screen.
 * onDestroy detaches the grid helper and releases the presenter.
 */
package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.navigation.auth.RegistrationArgs
import billing.PriceDisplay
import billing.SubscriptionPlans
import billing.SubscriptionPresenter
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.models.PersonalAccount as PremiumAccount
import com.server.auditor.ssh.client.viewmodels.ProFeaturesListViewModel
import databinding.PremiumFeaturesListBinding
import ui.PromoGridHelper
import utils.SpanUtils
import utils.Snackbar2

class TermiusPremiumFeaturesListActivity : TransparentStatusBarActivity() {
    private lateinit var binding: PremiumFeaturesListBinding
    private lateinit var billingHelper: SubscriptionPresenter
    /**
     * Zero means no specific feature was requested; openRegistration forwards only non-zero keys.
     */
    private var featureKey: Int = 0

    /**
     * The ViewModel is resolved lazily through the getter. It is first used in observeViewModel,
     * after the activity is attached.
     */
    private val viewModelLazy: Lazy<ProFeaturesListViewModel> =
        viewModels<ProFeaturesListViewModel>()
    private val viewModel: ProFeaturesListViewModel get() = viewModelLazy.value

    private val featuresAdapter = PremiumFeaturesAdapter()
    private val promoGridHelper = PromoGridHelper()
    private val userSettings = TermiusStorage.getInstance()

    /**
     * Created as a field initializer so the result launcher is registered before the activity
     * reaches STARTED, which registerForActivityResult requires.
     */
    private val registrationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleRegistrationResult(result.resultCode)
    }

    /**
     * Presenter callbacks are wrapped in launchWhenStarted, so publishing prices or finishing
     * after a purchase waits until the activity is at least STARTED.
     */
    private val onBillingListener = object : PriceDisplay {
        override fun onBillingInitialized() {
            lifecycleScope.launchWhenStarted { publishBillingPrices() }
        }

        override fun onProductPurchased() {
            lifecycleScope.launchWhenStarted { finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PremiumFeaturesListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Falls back to 0 when the extra is absent, for example when the screen is opened via
        // start().
        featureKey = intent.getIntExtra(REQUEST_FEATURE_KEY, 0)

        // setupUi installs click listeners that touch the lateinit billingHelper. This is fine
        // because clicks can only arrive after onCreate has returned, by which time
        // initBillingHelper has run.
        setupUi()
        initBillingHelper()
    }

    /**
     * The promo grid is re-attached with the column width re-read from resources, because the
     * dimension may differ in the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        promoGridHelper.detach()
        promoGridHelper.attach(
            this,
            binding.featuresList,
            resources.getDimensionPixelSize(R.dimen.termius_premium_features_promo_column_width)
        )
    }

    private fun setupUi() {
        if (userSettings.isLoggedIn()) {
            showSubscribeState()
        } else {
            showTrialState()
        }

        setupActionBar()
        observeViewModel()
        setupClickListeners()
        setupPromoList()
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDefaultDisplayHomeAsUpEnabled(true)
            setTitle(R.string.termius_premium_features_action_bar_title_1)
        }
    }

    private fun observeViewModel() {
        viewModel.userAccountType.observe(this) { userAccount ->
            if (userAccount is PremiumAccount && !userAccount.isActive) {
                supportActionBar?.setTitle(R.string.termius_premium_features_action_bar_title_expired)
            }
        }

        viewModel.billingPrices.observe(this) { prices ->
            formatYearlyPrice(prices.yearlyPrice)
            formatMonthlyPrice(prices.monthlyPrice)
            showDiscount(prices.discount)
        }

        viewModel.features.observe(this) { features ->
            featuresAdapter.setFeatures(features)
        }
    }

    private fun setupClickListeners() {
        binding.tryNowButton.setOnClickListener { openRegistration() }

        binding.yearlyPriceButton.setOnClickListener {
            startPurchase("yearly")
        }

        binding.monthlyPriceButton.setOnClickListener {
            startPurchase("monthly")
        }
    }

    private fun setupPromoList() {
        binding.featuresList.adapter = featuresAdapter
        promoGridHelper.attach(
            this,
            binding.featuresList,
            resources.getDimensionPixelSize(R.dimen.termius_premium_features_promo_column_width)
        )
    }

    private fun openRegistration() {
        val loginActivityIntent = Intent(this, LoginActivity::class.java).apply {
            action = "registrationFlowAction"
            val builder = RegistrationArgs.Builder()
                .setNeedTrialAccount(true)
            if (featureKey != 0) {
                builder.setFeatureType(featureKey)
            }
            val bundle = builder.build().toBundle()
            putExtras(bundle)
        }
        registrationLauncher.launch(loginActivityIntent)
    }

    // Result codes 1 and 2 both close this screen; 2 also updates the stored flag.
    private fun handleRegistrationResult(resultCode: Int) {
        // Any code other than 1 or 2, including RESULT_OK (-1) and RESULT_CANCELED (0), leaves
        // this screen open.
        when (resultCode) {
            1 -> finish()
            2 -> {
                TermiusStorage.getInstance().setRegistrationSkipped(true)
                finish()
            }
        }
    }

    /**
     * Traced cases: ready with an active subscription shows the already-purchased snackbar. Ready,
     * no subscription and an empty price for the plan does nothing. Ready with a price starts the
     * purchase. Not ready but subscribed shows the snackbar. Not ready and not subscribed does
     * nothing.
     */
    private fun startPurchase(plan: String) {
        if (billingHelper.isReady()) {
            val available = !billingHelper.getActiveSubscription().isNullOrEmpty()
            if (available || billingHelper.getPrice(plan).isNullOrEmpty()) {
                if (available) {
                    showPurchasedAlready()
                }
            } else {
                billingHelper.purchase(plan, AnalyticsEvents.PurchaseSource.FEATURES_LIST_SCREEN)
            }
        } else if (!billingHelper.getActiveSubscription().isNullOrEmpty()) {
            showPurchasedAlready()
        }
    }

    private fun publishBillingPrices() {
        val yearlyPriceExists = billingHelper.getPrice("yearly").isNullOrEmpty().not()
        val monthlyPriceExists = billingHelper.getPrice("monthly").isNullOrEmpty().not()
        // Both plans need a non-empty price. If either is missing, the view model is told the
        // price fetch failed.
        if (yearlyPriceExists && monthlyPriceExists) {

            val yearlyPriceDisplay = billingHelper.getPriceDetails("yearly")
            val monthlyPriceDisplay = billingHelper.getPriceDetails("monthly")

            // Argument order: the formatted yearly price, then the monthly amount, then the yearly
            // amount.
            viewModel.onObtainBillingPriceSuccess(
                yearlyPriceDisplay.getFormattedPrice(),
                monthlyPriceDisplay.getPriceAmount(),
                yearlyPriceDisplay.getPriceAmount()
            )
        } else {
            viewModel.onObtainBillingPriceFailed()
        }
    }

    /**
     * Runs from the snackbar's restore action. An empty product id or SKU shows a "no
     * subscription" message. A plan of "old" takes the legacy restore path. Any other plan name is
     * passed back into purchase.
     */
    private fun restorePurchase() {
        val productId = billingHelper.getActiveSubscription()
        val sku = billingHelper.getActiveSubscriptionSku()
        // The plan is looked up before the emptiness check below, so getPlanBySku also receives an
        // empty SKU.
        val subsPeriod = SubscriptionPlans.getPlanBySku(sku)

        if (productId.isNullOrEmpty() || sku.isEmpty()) {
            showNoSubscriptionFound()
        } else if (subsPeriod == "old") {
            billingHelper.restoreOldSubscription()
        } else {
            billingHelper.purchase(subsPeriod, AnalyticsEvents.PurchaseSource.FEATURES_LIST_SCREEN)
        }
    }

    override fun onDestroy() {
        promoGridHelper.detach()
        // The listener is cleared before release so the presenter has no path back into this
        // activity while it shuts down.
        billingHelper.setListener(null)
        billingHelper.release()
        super.onDestroy()
    }

    private fun initBillingHelper() {
        // Created after setupUi, so the LiveData observers already exist when the presenter is
        // constructed with this listener.
        billingHelper = SubscriptionPresenter(this, onBillingListener)
    }

    private fun showPurchasedAlready() {
        Snackbar2.make(this, binding.root, R.string.subscription_purchased_already, Snackbar.LENGTH_LONG)
            .setAction(R.string.shortcuts_restore_button) { restorePurchase() }
            .show()
    }

    private fun showNoSubscriptionFound() {
        Snackbar2.make(this, binding.root, R.string.no_subscription_found_snackbar, Snackbar.LENGTH_SHORT)
            .show()
    }

    private fun formatMonthlyPrice(monthlyPrice: String) {
        val perMonthString = getString(R.string.premium_price_plan_button_per_month)
        // Builds two lines, price then label. For a price of "$9.99" the text is "$9.99", a
        // newline, then the per-month string.
        val monthFormattedPrice = String.format("%s\n%s", monthlyPrice, perMonthString)

        val spannableString = SpannableStringBuilder(monthFormattedPrice)

        // The inner call sizes the price at 16dp. The outer call sizes the per-month label at
        // 12dp. The true flag makes AbsoluteSizeSpan use dip units.
        val styledPrice = SpanUtils.applySpan(
            SpanUtils.applySpan(spannableString, monthlyPrice, AbsoluteSizeSpan(16, true)),
            perMonthString,
            AbsoluteSizeSpan(12, true)
        )

        binding.monthlyPriceButton.text = styledPrice
    }

    private fun formatYearlyPrice(yearlyPrice: String) {
        val perYearString = getString(R.string.premium_price_plan_button_per_year)
        val monthFormattedPrice = String.format("%s\n%s", yearlyPrice, perYearString)

        val spannableString = SpannableStringBuilder(monthFormattedPrice)

        // Same two-span styling as the monthly button: 16dp for the yearly price, 12dp for the
        // per-year label.
        val styledPrice = SpanUtils.applySpan(
            SpanUtils.applySpan(spannableString, yearlyPrice, AbsoluteSizeSpan(16, true)),
            perYearString,
            AbsoluteSizeSpan(12, true)
        )

        binding.yearlyPriceButton.text = styledPrice
    }

    private fun showDiscount(discount: Int) {
        // The integer discount is substituted into the discount_label format resource.
        binding.discountLabel.text = getString(R.string.discount_label, discount)
    }

    private fun showSubscribeState() {
        binding.title.text = getString(R.string.termius_subscribe_now_title)
        binding.subtitle.text = getString(R.string.access_all_features)

        // INVISIBLE rather than GONE keeps the hidden views' space, so both the subscribe and
        // trial states share the same layout geometry.
        binding.subscriptionPlansLayout.visibility = View.VISIBLE
        binding.discountLabel.visibility = View.VISIBLE
        binding.tryNowButton.visibility = View.INVISIBLE
    }

    private fun showTrialState() {
        binding.title.text = getString(R.string.termius_try_now_title)
        binding.subtitle.text = getString(R.string.access_all_features_trial)

        binding.subscriptionPlansLayout.visibility = View.INVISIBLE
        binding.discountLabel.visibility = View.INVISIBLE
        binding.tryNowButton.visibility = View.VISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    companion object {
        private const val REQUEST_FEATURE_KEY = "request_feature_key"

        fun start(context: Context) {
            // Key 0 is the "no feature" value that openRegistration skips.
            startWithFeatureKey(context, 0)
        }

        fun startWithFeatureKey(context: Context, featureKey: Int) {
            val intent = Intent(context, TermiusPremiumFeaturesListActivity::class.java).apply {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of this screen in the task
                // has the activities above it cleared instead of a second copy being stacked on
                // top.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra(REQUEST_FEATURE_KEY, featureKey)
            }
            context.startActivity(intent)
        }
    }
}
