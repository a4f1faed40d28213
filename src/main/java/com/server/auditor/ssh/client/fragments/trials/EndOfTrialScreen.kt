/*
 * Offers the plans left once a trial has ended, as a carousel of cards built from the presenter's
 * items. The card in view is reported to the presenter, which answers with one of the calls that
 * show that plan's bottom panel. Buttons only notify the presenter. Its answers here start store
 * purchases, open the account web page, restore a subscription, navigate or show snackbars,
 * whatever the calls are named. A store connection is made and registered for each view in
 * onCreateView, then unregistered and released in onDestroyView. Purchases wait on
 * billingInitializedDeferred. A purchase handed back by the team deactivation screen arrives
 * through the back stack entry's saved state.
 */
package com.server.auditor.ssh.client.fragments.trials

import analytics.AnalyticsEvents
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ixtelix.view.IxteLixView
import app.viewbinding.EndOfTrialScreenBinding
import billing.PriceDisplay
import billing.SubscriptionPlans
import billing.SubscriptionPresenter
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.team.TeamDeactivationProgressScreen.Companion.TEAM_DEACTIVATION_RESULT_KEY
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.navigation.PriceFormatter
import com.server.auditor.ssh.client.presenters.trials.EndOfTrialScreenPresenter
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.Subscribe
import planitems.PlanMonthlyItem
import planitems.PlanPriceItem
import planitems.PlanSeatsItem

/**
 * The plans offered when a team trial has ended: Pro with the store's prices, Team, Business, or
 * the free Starter plan. Purchases go through the store; its answers come back as billing events.
 */
class EndOfTrialScreen : MvpAppCompatFragment(), IxteLixView, PriceDisplay, SubscriptionPresenter.SubscriptionView {
    internal val presenter by moxyPresenter { EndOfTrialScreenPresenter(true) }
    /**
     * Set in onCreateView; every view call below reads it, so none may come before the view is
     * made.
     */
    internal lateinit var binding: EndOfTrialScreenBinding
    private lateinit var billing: SubscriptionPresenter

    /** Completed once the store connection is ready; purchases wait for it. */
    internal var billingInitializedDeferred: CompletableDeferred<Unit>? = CompletableDeferred()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EndOfTrialScreenBinding.inflate(inflater, container, false)
        // Back presses go to the presenter instead of popping; tying the callback to the view's
        // lifecycle drops it along with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        binding.backButton.setOnClickListener { presenter.onBackPressed() }
        binding.proPlanBottomPart.monthlyPrice.setOnClickListener { presenter.onBuyProMonthlyButtonClicked() }
        binding.proPlanBottomPart.yearlyPrice.setOnClickListener { presenter.onBuyProYearlyButtonClicked() }
        binding.proPlanBottomPart.restoreButton.setOnClickListener { presenter.onRestoreButtonClicked() }
        binding.starterPlanBottomPart.downgradeButton.setOnClickListener { presenter.onDowngradeToStarterPlanButtonClicked() }
        binding.starterPlanBottomPart.stayOnProButton.setOnClickListener { presenter.onStayOnProButtonClicked() }
        binding.ixteLixPlanBottomPart.tryTeamTrialButton.setOnClickListener { presenter.onTryFreeIxteLixButtonClicked() }
        binding.ixteLixPlanBottomPart.buyTeamPlanButton.setOnClickListener { presenter.onBuyTeamPlanButtonClicked() }
        binding.businessTrialPlanBottomPart.tryBusinessTrialButton.setOnClickListener { presenter.onTryFreeBusinessTrialButtonClicked() }
        binding.businessTrialPlanBottomPart.buyBusinessPlanButton.setOnClickListener { presenter.onBuyBusinessPlanButtonClicked() }
        // The adapter must be set first, because TabLayoutMediator refuses to attach to a
        // ViewPager2 that has none.
        binding.planCardsCarousel.adapter = PlanCards()
        // One dot per card with no tab text; the first true rebuilds the dots whenever the card
        // list changes, and the false turns off smooth scrolling when a dot is tapped.
        TabLayoutMediator(binding.dotIndicator, binding.planCardsCarousel, true, false) { _, _ -> }.attach()
        binding.planCardsCarousel.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // A page with no item, or a carousel with no items yet, is reported as null.
            override fun onPageSelected(position: Int) = presenter.onPlanCardChanged(presenter.items.value?.getOrNull(position))
        })
        // A new connection per view, bound to the activity with this screen as its listener;
        // onDestroyView undoes both steps.
        billing = SubscriptionPresenter(requireActivity(), this)
        billing.register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // New prices redraw the cards; a view made again shows the bottom part of the card it opens on.
        presenter.items.observe(viewLifecycleOwner) { items ->
            binding.planCardsCarousel.adapter?.notifyDataSetChanged()
            // The current page may lie past the new list, e.g. page 3 of a list now two long, and
            // then null is reported.
            presenter.onPlanCardChanged(items.getOrNull(binding.planCardsCarousel.currentItem))
        }
        // A team deactivation started for a purchase hands the purchase back on this screen's entry,
        // under the key the deactivation screen writes.
        val handle = findNavController().currentBackStackEntry?.savedStateHandle ?: return
        // With no current back stack entry, no result is observed.
        handle.getLiveData<EndOfTeamTrialTargetAction>(TEAM_DEACTIVATION_RESULT_KEY).observe(viewLifecycleOwner) { action ->
            if (action != null) {
                // Removed before handling, so a view made again, which observes the key afresh,
                // does not run the same purchase a second time.
                handle.remove<EndOfTeamTrialTargetAction>(TEAM_DEACTIVATION_RESULT_KEY)
                presenter.onTeamDeactivationResultReceived(action)
            }
        }
    }

    override fun onDestroyView() {
        // Unregistering first stops callbacks before the connection is released; since
        // onCreateView builds a new connection each time, releasing here keeps one per view.
        billing.unregister(this)
        billing.release()
        presenter.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onBillingInitialized() {
        // Runs in the fragment's scope, so it is cancelled when the fragment itself is destroyed,
        // not merely its view.
        lifecycleScope.launch { BillingInitializedCoroutine() }
    }

    override fun onProductPurchased() {
        lifecycleScope.launch { ProductPurchasedCoroutine() }
    }

    @Subscribe
    override fun onSubscriptionUpdated(event: SubscriptionRestoredEvent?) = SubscriptionUpdatedCoroutine()

    /** Hands the store's prices of the two Pro plans to the presenter. */
    internal fun handleBillingInitialized() {
        // Both Pro prices must have formatted text and the monthly plan must have a currency; that
        // one currency is read from the monthly plan and passed along with both amounts.
        val monthly = billing.getPriceDetails(SubscriptionPlans.MONTHLY)
        val yearly = billing.getPriceDetails(SubscriptionPlans.YEARLY)
        val currencyCode = billing.getCurrencyCode(SubscriptionPlans.MONTHLY)
        // Any one missing fails the whole step, e.g. a yearly price with empty text reports
        // failure even when the monthly price is fine.
        if (currencyCode == null || monthly.getFormattedPrice().isEmpty() || yearly.getFormattedPrice().isEmpty()) {
            presenter.onObtainBillingPriceFailed()
        } else {
            presenter.onObtainBillingPriceSuccess(currencyCode, monthly.getPriceAmount(), yearly.getPriceAmount())
        }
    }

    private fun purchase(plan: String) {
        lifecycleScope.launch {
            // Waits for the store connection; if the deferred has been cleared to null, the
            // purchase goes ahead at once. The wait ends with the coroutine if the fragment is
            // destroyed first.
            billingInitializedDeferred?.await()
            // An active subscription turns a second purchase into the presenter's
            // already-subscribed error.
            if (!billing.getActiveSubscription().isNullOrEmpty()) {
                presenter.onSubscriptionAlreadyExistError()
            } else {
                billing.purchase(plan, AnalyticsEvents.PurchaseSource.END_OF_TRIAL_SCREEN)
            }
        }
    }

    /** Team and Business plans and their trials are handled on the account's web page. */
    private fun openAccountPage(email: String?) {
        // A null email becomes empty in the address.
        val url = getString(R.string.billing_address_with_email, "https://account.vendor.example/", email ?: "")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // A snackbar stands in for the page when no app can open it.
            snackbar(R.string.page_not_loaded)
        }
    }

    private fun snackbar(text: Int) = Snackbar.make(binding.root, text, Snackbar.LENGTH_LONG).show()

    /** The Starter plan, or Pro kept without the team: the plan is settled. */
    private fun showDeactivated() = findNavController().navigate(R.id.proSuccessfullyDeactivated)

    // The plan cards choose which bottom part shows; these calls set the buttons within the parts.
    override fun setProgressVisible(visible: Boolean) {
        // Shows or hides both Pro price buttons together.
        binding.proPlanBottomPart.yearlyPrice.isVisible = visible
        binding.proPlanBottomPart.monthlyPrice.isVisible = visible
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        binding.proPlanBottomPart.monthlyPrice.isEnabled = enabled
        binding.proPlanBottomPart.yearlyPrice.isEnabled = enabled
    }

    override fun showTrialDetails(title: String, description: String, buttonLabel: String, iconRes: Int) =
        UpdateProPlanPricesCoroutine(title, description, buttonLabel, iconRes)

    /**
     * Ends the whole activity, not just this screen.
     */
    override fun closeFlow() = requireActivity().finish()

    override fun navigateToTargetAction(targetAction: EndOfTeamTrialTargetAction) = NavigateToTeamDeactivationCoroutine(targetAction)

    override fun openTargetAction(targetAction: EndOfTeamTrialTargetAction) = NavigateToIxteLixExtensionCoroutine(targetAction)

    override fun openPlanPage(eot_target_action: EndOfTeamTrialTargetAction) {
    }

    /**
     * The banner names what ended: paid Pro here, and the team trial in showTrialExpired.
     */
    override fun showEmptyState() = binding.expiredPlanTypeInfo.setText(R.string.pro_paid_ended_title)

    override fun showTrialExpired() = binding.expiredPlanTypeInfo.setText(R.string.team_trial_ended_title)

    override fun setInviteButtonEnabled(enabled: Boolean) {
        binding.starterPlanBottomPart.stayOnProButton.isEnabled = enabled
    }

    override fun setHintVisible(visible: Boolean) {
        binding.starterPlanBottomPart.stayOnProButton.isVisible = visible
    }

    override fun setSwitchChecked(checked: Boolean) {
        binding.starterPlanBottomPart.downgradeButton.isVisible = checked
    }

    override fun setEmptyVisible(visible: Boolean) {
        binding.businessTrialPlanBottomPart.tryBusinessTrialButton.isVisible = visible
    }

    override fun setRetryVisible(visible: Boolean) {
        binding.ixteLixPlanBottomPart.tryTeamTrialButton.isVisible = visible
    }

    override fun setCheckboxChecked(checked: Boolean) {
        binding.ixteLixPlanBottomPart.tryTeamTrialButton.isEnabled = checked
    }

    override fun setDividerVisible(visible: Boolean) {
        binding.bottomDivider.isVisible = visible
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        // The flag sets the back button's visibility, not its enabled state.
        binding.backButton.isVisible = enabled
    }

    /** The carousel's page: the plan card shown. */
    override fun showCounter(days: Int) {
        // The value is a page index. ViewPager2 clamps it to the last card, e.g. 7 with four cards
        // opens card 3, and ignores it while there are no cards.
        binding.planCardsCarousel.setCurrentItem(days, false)
    }

    /**
     * Starts a monthly Pro purchase; hideKeyboard below starts the yearly one.
     */
    override fun showContactSupport() = purchase(SubscriptionPlans.MONTHLY)

    override fun hideKeyboard() = purchase(SubscriptionPlans.YEARLY)

    /**
     * The message text is used as the email in the account page address, here and in
     * showErrorMessage.
     */
    override fun showMessage(message: String?) = openAccountPage(message)

    override fun showErrorMessage(message: String?) = openAccountPage(message)

    override fun showDone() = openAccountPage(null)

    override fun showTrialEnded() = snackbar(R.string.subscription_purchased_already)

    override fun showPlanScreen() {
        // Restoring needs an active store subscription; without one, the presenter is told the
        // restore failed.
        if (billing.getActiveSubscription().isNullOrEmpty()) presenter.onRestoreSubscriptionFailed() else billing.restoreOldSubscription()
    }

    override fun showShareDialog() = snackbar(R.string.no_subscription_found_snackbar)

    /**
     * All three of these calls end on the deactivated screen.
     */
    override fun showSuccess() = showDeactivated()

    override fun showInviteMembers() = showDeactivated()

    override fun showPlans() = showDeactivated()

    // The plan cards: a card shown brings its part of the bottom panel.
    override fun showInviteSent() = showBottomPart(binding.starterPlanBottomPart.root)

    override fun showLoading() = showBottomPart(binding.proPlanBottomPart.root)

    override fun showGroupCreated() = showBottomPart(binding.ixteLixPlanBottomPart.root)

    override fun closeScreen() = showBottomPart(binding.businessTrialPlanBottomPart.root)

    /**
     * Null matches no part, so all four bottom parts are hidden.
     */
    override fun showError() = showBottomPart(null)

    private fun showBottomPart(part: View?) {
        // The part passed, if it is one of the four, is shown and the rest are hidden.
        listOf(binding.starterPlanBottomPart.root, binding.proPlanBottomPart.root, binding.ixteLixPlanBottomPart.root,
            binding.businessTrialPlanBottomPart.root).forEach { it.isVisible = it == part }
    }

    override fun hideLoading() {
    }

    override fun showDaysLeft(days: Int) {
    }

    override fun showStep(step: Int) {
    }

    override fun showUpgradeDialog() {
    }

    /**
     * The presenter's plan cards: the Starter plan's name, or a plan's price per month. The count is read from the
     * presenter's items, so that the page it opens on can be set before their observer runs.
     */
    private inner class PlanCards : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * No items yet means no pages.
         */
        override fun getItemCount() = presenter.items.value?.size ?: 0

        /**
         * The card layout's root must be a TextView, because onBindViewHolder casts it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            layoutInflater.inflate(R.layout.end_of_trial_plan_card, parent, false)) {}

        /**
         * The three priced item types show their price per month; anything else, including a
         * missing item, shows the Starter name.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = when (val item = presenter.items.value?.get(position)) {
                is PlanSeatsItem -> pricePerMonth(item.price, item.pricePerMonth)
                is PlanMonthlyItem -> pricePerMonth(item.price, item.pricePerMonth)
                is PlanPriceItem -> pricePerMonth(item.price, item.pricePerMonth)
                else -> getString(R.string.plan_overview_starter_name)
            }
        }

        /**
         * The price is formatted first, then set into the per-month phrase.
         */
        private fun pricePerMonth(price: String, perMonth: String) =
            getString(R.string.price_per_month, PriceFormatter.formatPrice(price, perMonth))
    }
}
