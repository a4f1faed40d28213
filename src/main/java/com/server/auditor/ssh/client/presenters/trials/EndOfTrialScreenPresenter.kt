/*
 * Drives an end-of-trial plan screen: it builds four plan cards with their prices, reads the
 * expired-subscription type, and turns clicks and billing results into tracker calls and view
 * commands on viewState. Prices start as fixed USD defaults in three PlanPrices fields. A billing
 * result can replace the monthly set, after which the card list in itemsData and the price text
 * are rebuilt. Most handlers branch on the type from expiredTypeProvider. Team-trial purchase and
 * downgrade paths go through proceedDowngradeForIxteLixAccount, which picks a navigation from the
 * team-account check and the local member count. Click and result handlers do their work inside
 * presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters.trials

import analytics.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.server.auditor.ssh.client.app.TeamAccountChecker
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import com.server.auditor.ssh.client.navigation.PlanPurchaseRequest
import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter.PlanPrices
import extensions.exhaustive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import planitems.OutlineItem
import planitems.PayPeriodType
import planitems.PlanMonthlyItem
import planitems.PlanPriceItem
import planitems.PlanSeatsItem
import planitems.PricePerType
import planitems.SubscriptionItem
import com.server.auditor.ssh.client.navigation.PriceFormatter
import repository.PromotionsRepository
import nd.DeactivationStore
import nd.ExpiredSubscriptionTypeProvider
import app.repository.team.LocalTeamMembersCountRepository
import app.ixtelix.view.IxteLixView
import java.util.Currency
import java.util.Locale
import java.util.UUID

/**
 * Presenter for the end-of-trial screen. ixteLix decides whether back closes the flow and
 * whether submit is enabled.
 */
class EndOfTrialScreenPresenter(
    private val ixteLix: Boolean
) : MvpPresenter<IxteLixView>() {
    /**
     * Null when no API key is stored; it is read once at construction and passed unchanged to
     * showErrorMessage and showMessage.
     */
    private val userName = TermiusStorage.getInstance().apiKey?.username
    /**
     * Written only by updatePlanCards; other code reads it through the read-only items property,
     * and handlers look cards up in it by type and position.
     */
    private val itemsData = MutableLiveData<List<SubscriptionItem?>>()
    val items: LiveData<List<SubscriptionItem?>>
        get() = itemsData

    private val trialInteractor = AnalyticsTracker.getInstance()
    private val subscriptionStorage = DeactivationStore(TermiusStorage.getInstance().insensitiveKeyValueRepository)
    private val ixteLixAccountManager: LocalTeamMembersCountRepository =
        LocalTeamMembersCountRepository(TermiusStorage.getInstance().keyValueStorage, Dispatchers.IO)
    /**
     * getType() is called again in each handler rather than cached, so every click sees the type
     * stored at that moment.
     */
    private val expiredTypeProvider = ExpiredSubscriptionTypeProvider(TermiusStorage.getInstance().insensitiveKeyValueRepository)
    private val teamMembershipChecker = PromotionsRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository)

    /**
     * Must stay declared above the price fields: property initialisers run in declaration order,
     * and those fields call formatPrice, which reads locale and so this delegate; declared below
     * them, the delegate would not yet be set when they run.
     */
    private val formatLocale by lazy {
        Locale.getDefault(Locale.Category.FORMAT)
    }

    /** Price in USD */
    private var monthlyPlanPrices: PlanPrices = getPlanPrices(defaultCurrency, "$", 99.99, 9.99)
    /**
     * The symbol is stored as given rather than derived from the currency, so the defaults carry
     * "$" or "US$" while billing results use currency.getSymbol(locale); the doubles go in
     * per-year first, e.g. 240.0 then 24.0.
     */
    private var yearlyPlanPrices: PlanPrices = getPlanPrices(defaultCurrency, "US$", 240.0, 24.0)
    private var businessPlanPrices: PlanPrices = getPlanPrices(defaultCurrency, "US$", 360.0, 36.0)

    /**
     * Back closes the flow only when ixteLix is true; otherwise the press sends no view command.
     */
    fun onBackPressed() {
        presenterScope.launch {
            if (ixteLix) {
                viewState.closeFlow()
            }
        }
    }

    fun onBuyBusinessPlanButtonClicked() {
        presenterScope.launch {
            trialInteractor.trackBusinessPlanClicked()
            viewState.showErrorMessage(userName)
        }
    }

    fun onBuyProMonthlyButtonClicked() {
        presenterScope.launch {
            val expiredType = expiredTypeProvider.getType()
            // The first group does nothing; ExpiredTrialTeamOwner takes the team path in
            // buyProMonthly; else, which by the exhaustive when in
            // onDowngradeToStarterPlanButtonClicked covers ExpiredProTrial, ExpiredProPaid and
            // UndefinedType, tracks and starts the purchase directly.
            when (expiredType) {
                is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
                ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
                ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
                ExpiredSubscriptionScreenType.ExpiredTeamMember,
                ExpiredSubscriptionScreenType.ExpiredTeamOwner -> {
                    return@launch
                }

                is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> {
                    buyProMonthly()
                }

                else -> {
                    trialInteractor.trackProMonthlyClicked()
                    trialInteractor.startProMonthlyPurchase()
                    // The direct path ends in showContactSupport, the same view call that follows
                    // completeProMonthlyPurchase in onTeamDeactivationResultReceived.
                    viewState.showContactSupport()
                }
            }
        }
    }

    fun onBuyProYearlyButtonClicked() {
        presenterScope.launch {
            val expiredType = expiredTypeProvider.getType()
            // Same branching as the monthly handler; the direct path ends in hideKeyboard,
            // matching the BuyProYearlyPlan branch of onTeamDeactivationResultReceived.
            when (expiredType) {
                is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
                ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
                ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
                ExpiredSubscriptionScreenType.ExpiredTeamMember,
                ExpiredSubscriptionScreenType.ExpiredTeamOwner -> {
                    return@launch
                }

                is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> {
                    buyProYearly()
                }

                else -> {
                    trialInteractor.trackProYearlyClicked()
                    trialInteractor.startProYearlyPurchase()
                    viewState.hideKeyboard()
                }
            }
        }
    }

    fun onBuyTeamPlanButtonClicked() {
        presenterScope.launch {
            trialInteractor.trackTeamPlanClicked()
            viewState.showMessage(userName)
        }
    }

    fun onDowngradeToStarterPlanButtonClicked() {
        presenterScope.launch {
            val expiredType = expiredTypeProvider.getType()
            // Used as an expression through .exhaustive, so the compiler requires every subtype to
            // be listed; adding one to ExpiredSubscriptionScreenType stops this file compiling
            // until it is handled here.
            when (expiredType) {
                ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
                ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
                ExpiredSubscriptionScreenType.ExpiredProTrial -> {
                    refreshIxteLixState()
                }

                // These types leave the screen unchanged.
                ExpiredSubscriptionScreenType.ExpiredTeamMember,
                ExpiredSubscriptionScreenType.ExpiredTeamOwner,
                is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
                ExpiredSubscriptionScreenType.UndefinedType -> {
                }

                is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> {
                    proceedDowngradeForIxteLixAccount(EndOfTeamTrialTargetAction.DowngradeToStarterPlan)
                }

                // ExpiredProPaid clears the flag and shows plans without the team-account check
                // that the trial and GitHub types go through.
                ExpiredSubscriptionScreenType.ExpiredProPaid -> {
                    resetPendingState()
                }
            }.exhaustive
        }
    }

    /**
     * Only monthlyPlanPrices is replaced; the yearly and business cards keep their USD defaults.
     * updatePlanCards runs before showPlanPrices so the card list and the detail text both use the
     * new values.
     */
    fun onObtainBillingPriceSuccess(currencyCode: String, monthPrice: Double, yearPrice: Double) {
        presenterScope.launch {
            try {
                // An unknown currency code makes Currency.getInstance throw
                // IllegalArgumentException; both caught exceptions lead to
                // onObtainBillingPriceFailed, which re-shows the prices already held.
                val currency = Currency.getInstance(currencyCode)
                val currencySymbol = currency.getSymbol(locale)
                val pricePerMonth = PriceFormatter.perMonth(yearPrice)
                val monthlyPrice = formatPrice(currency, monthPrice)
                val yearlyPrice = formatPrice(currency, yearPrice)
                val pricePerMonthFormatted = formatPrice(currency, pricePerMonth)
                val saving = PriceFormatter.savingPercent(yearPrice, monthPrice)

                monthlyPlanPrices =
                    PlanPrices(currencySymbol, yearlyPrice, monthlyPrice, saving, pricePerMonthFormatted)

                updatePlanCards()
                showPlanPrices()
            } catch (ignored: NullPointerException) {
                onObtainBillingPriceFailed()
            } catch (ignored: IllegalArgumentException) {
                onObtainBillingPriceFailed()
            }
        }
    }

    /**
     * Leaves the stored prices untouched and only re-sends them, so the screen keeps the defaults
     * or the last successful billing result.
     */
    fun onObtainBillingPriceFailed() {
        presenterScope.launch {
            showPlanPrices()
        }
    }

    fun onPaidRenewResultReceived() {
        presenterScope.launch {
            // With the list from updatePlanCards the seats card is at index 1; if no PlanSeatsItem
            // exists, indexOfFirst gives -1, which is still passed on, and a null list skips the
            // call.
            items.value?.indexOfFirst { it is PlanSeatsItem }?.apply {
                viewState.showCounter(this)
            }
        }
    }

    fun onPlanCardChanged(item: SubscriptionItem?) {
        presenterScope.launch {
            // Null or any card type not listed falls through to showError.
            when (item) {
                is OutlineItem -> viewState.showInviteSent()
                is PlanSeatsItem -> viewState.showLoading()
                is PlanMonthlyItem -> viewState.showGroupCreated()
                is PlanPriceItem -> viewState.closeScreen()
                else -> viewState.showError()
            }
        }

    }

    fun onProductPurchased() {
        presenterScope.launch {
            // The store is reset before the flow closes.
            subscriptionStorage.reset()
            viewState.closeFlow()
        }
    }

    fun onRestoreButtonClicked() {
        presenterScope.launch {
            viewState.showPlanScreen()
        }
    }

    fun onRestoreSubscriptionFailed() {
        presenterScope.launch {
            viewState.showShareDialog()
        }
    }

    fun onStayOnProButtonClicked() {
        presenterScope.launch {

            // Team accounts go straight to openTargetAction; others choose between plan page and
            // navigation from hasMembers on ExpiredProPaidAndTrialTeamOwner, and every other type
            // navigates directly. Unlike proceedDowngradeForIxteLixAccount, this path does not set
            // the tracker flag.
            if (isTeamAccount()) {
                viewState.openTargetAction(EndOfTeamTrialTargetAction.DowngradeToProPlan)
            } else {
                val currentType = expiredTypeProvider.getType()

                if (currentType is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner) {
                    when {
                        currentType.hasMembers -> {
                            viewState.openPlanPage(EndOfTeamTrialTargetAction.DowngradeToProPlan)
                        }

                        else -> {
                            viewState.navigateToTargetAction(EndOfTeamTrialTargetAction.DowngradeToProPlan)
                        }
                    }
                } else {
                    viewState.navigateToTargetAction(EndOfTeamTrialTargetAction.DowngradeToProPlan)
                }
            }
        }
    }

    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    fun onSubscriptionAlreadyExistError() {
        presenterScope.launch {
            viewState.showTrialEnded()
        }
    }

    fun onTeamDeactivationResultReceived(result: EndOfTeamTrialTargetAction) {
        presenterScope.launch {
            // Only the two purchase results are accepted: each completes its purchase in the
            // tracker, sends the same view call as the direct purchase path and returns; any other
            // action reaches the IllegalStateException below.
            if (result is EndOfTeamTrialTargetAction.BuyProMonthlyPlan) {
                trialInteractor.completeProMonthlyPurchase()
                viewState.showContactSupport()
                return@launch
            }

            if (result is EndOfTeamTrialTargetAction.BuyProYearlyPlan) {
                trialInteractor.completeProYearlyPurchase()
                viewState.hideKeyboard()
                return@launch
            }

            throw IllegalStateException()
        }
    }

    fun onTryFreeBusinessTrialButtonClicked() {
        presenterScope.launch {
            // A fresh random id on every click, so two clicks start trials with different ids.
            val vaultId = UUID.randomUUID().toString()
            trialInteractor.startBusinessTrial(vaultId)
            viewState.showDone()
        }
    }

    fun onTryFreeIxteLixButtonClicked() {
        presenterScope.launch {
            val vaultId = UUID.randomUUID().toString()
            trialInteractor.startIxteLix(vaultId)
            viewState.showDone()
        }
    }

    fun onViewDestroyed() {
    }

    override fun attachView(view: IxteLixView?) {

        super.attachView(view)

        // Runs on every attach, so banner and control states follow the stored type even after the
        // view is recreated; on the first attach Moxy's super.attachView has already run
        // onFirstViewAttach.
        val currentType = expiredTypeProvider.getType()
        showExpiredBanner(currentType)
        applyExpiredSubscriptionState(currentType)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.hideLoading()
        // Must come before showCounter, which reads items.value; with the current list
        // PlanMonthlyItem is at index 2, and ?: 0 only applies if the list was never set.
        updatePlanCards()
        showPlanPrices()
        applyIxteLixFlag()
        viewState.showCounter(items.value?.indexOfFirst { it is PlanMonthlyItem } ?: 0)

        updateTrialInteractorType()
    }

    private fun applyIxteLixFlag() {
        // Mirrors the constructor flag onto the view's submit control; onBackPressed reads the
        // same flag.
        viewState.setSubmitEnabled(ixteLix)
    }

    private fun getPlanPrices(
        currency: Currency,
        currencySymbol: String,
        pricePerYear: Double,
        pricePerMonth: Double
    ): PlanPrices {
        // Example: the yearly default passes 240.0 and 24.0, each formatted in USD with the format
        // locale; savingPercent receives both figures and perMonth only the per-year one, whose
        // result is formatted the same way.
        val yearlyPrice = formatPrice(currency, pricePerYear)
        val monthlyPrice = formatPrice(currency, pricePerMonth)
        val saving = PriceFormatter.savingPercent(pricePerYear, pricePerMonth)
        val pricePerMonthFormatted = formatPrice(currency, PriceFormatter.perMonth(pricePerYear))
        return PlanPrices(currencySymbol, yearlyPrice, monthlyPrice, saving, pricePerMonthFormatted)
    }

    private fun showExpiredBanner(expiredType: ExpiredSubscriptionScreenType) {

        // ExpiredProPaid gets the empty state; every other type, including UndefinedType, gets the
        // trial-expired banner.
        when (expiredType) {
            is ExpiredSubscriptionScreenType.ExpiredProPaid -> {
                viewState.showEmptyState()
            }
            else -> viewState.showTrialExpired()
        }
    }

    private fun applyExpiredSubscriptionState(expiredType: ExpiredSubscriptionScreenType) {
        // Sets the same group of view toggles per type group; ExpiredTeamMember, ExpiredTeamOwner
        // and UndefinedType change none, so the view keeps what it had.
        when (expiredType) {
            ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
            ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
            ExpiredSubscriptionScreenType.ExpiredProPaid,
            ExpiredSubscriptionScreenType.ExpiredProTrial -> {
                viewState.setInviteButtonEnabled(false)
                viewState.setSwitchChecked(true)
                viewState.setHintVisible(false)
                viewState.setProgressVisible(true)
                viewState.setButtonsEnabled(true)

                // Only this group reads the promotion flag: when true, retry and checkbox are on
                // and empty and divider are off; when false, the result matches the fixed values
                // of the ExpiredTrialTeamOwner group below.
                val isTeamMember = teamMembershipChecker.isPromotionAvailable()

                viewState.setEmptyVisible(isTeamMember.not())
                viewState.setRetryVisible(isTeamMember)
                viewState.setDividerVisible(isTeamMember.not())
                viewState.setCheckboxChecked(isTeamMember)
            }

            is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> {
                viewState.setInviteButtonEnabled(false)
                viewState.setSwitchChecked(true)
                viewState.setHintVisible(false)
                viewState.setProgressVisible(true)
                viewState.setButtonsEnabled(true)

                viewState.setRetryVisible(false)
                viewState.setEmptyVisible(true)
                viewState.setCheckboxChecked(false)
                viewState.setDividerVisible(true)
            }

            is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner -> {
                // The reverse of the other groups: switch unchecked, invite enabled, progress and
                // buttons off, hint shown.
                viewState.setSwitchChecked(false)
                viewState.setInviteButtonEnabled(true)
                viewState.setProgressVisible(false)
                viewState.setButtonsEnabled(false)
                viewState.setHintVisible(true)

                viewState.setRetryVisible(false)
                viewState.setEmptyVisible(true)
                viewState.setCheckboxChecked(false)
                viewState.setDividerVisible(true)
            }

            ExpiredSubscriptionScreenType.ExpiredTeamMember,
            ExpiredSubscriptionScreenType.ExpiredTeamOwner,
            ExpiredSubscriptionScreenType.UndefinedType -> {
            }
        }
    }

    private suspend fun proceedDowngradeForIxteLixAccount(
        targetAction: EndOfTeamTrialTargetAction
    ) {
        // Team accounts set the flag true and open the action; others set it false and use
        // openPlanPage when the local member count is above zero, so a count of 0 navigates
        // straight to the action.
        if (isTeamAccount()) {
            trialInteractor.setIxteLixFlag(true)
            viewState.openTargetAction(targetAction)
        } else {
            trialInteractor.setIxteLixFlag(false)

            if (ixteLixAccountManager.getLocalTeamMembersCount() > 0) {
                viewState.openPlanPage(targetAction)
            } else {
                viewState.navigateToTargetAction(targetAction)
            }
        }
    }

    private fun refreshIxteLixState() {
        // Same team-account split as proceedDowngradeForIxteLixAccount, but it ends in a success
        // or invite-members view instead of navigation.
        if (isTeamAccount()) {
            trialInteractor.setIxteLixFlag(true)
            viewState.showSuccess()
        } else {
            trialInteractor.setIxteLixFlag(false)
            viewState.showInviteMembers()
        }

    }

    private fun updateTrialInteractorType() {
        // Sends the current type to the tracker once per presenter, at the end of
        // onFirstViewAttach.
        trialInteractor.updateExpiredType(expiredTypeProvider.getType())
    }

    private fun showPlanPrices() {
        // All four values shown come from monthlyPlanPrices; the 14 passed to both showDaysLeft
        // and showStep is fixed and does not depend on the prices.
        val monthlyPrice = monthlyPlanPrices.price
        val yearlyPlanId = monthlyPlanPrices.yearlyPlanId
        val monthlyPlanId = monthlyPlanPrices.monthlyPlanId
        val discount = monthlyPlanPrices.discount
        viewState.showTrialDetails(monthlyPrice, yearlyPlanId, monthlyPlanId, discount)
        viewState.showDaysLeft(14)
        viewState.showStep(14)
    }

    private fun updatePlanCards() {
        // Rebuilds the whole list from the current price fields, so it must run again after any of
        // them changes; the seats card shows monthlyPlanPrices, the monthly card yearlyPlanPrices
        // and the price card businessPlanPrices.
        val items: List<SubscriptionItem?> = listOf(
            OutlineItem(),
            PlanSeatsItem(
                monthlyPlanPrices.price,
                monthlyPlanPrices.pricePerMonth,
                listOf(PricePerType.Monthly),
                PayPeriodType.Monthly
            ),
            PlanMonthlyItem(
                yearlyPlanPrices.price,
                yearlyPlanPrices.pricePerMonth,
                listOf(PricePerType.Monthly, PricePerType.Yearly),
                PayPeriodType.Yearly,
                true
            ),
            PlanPriceItem(
                businessPlanPrices.price,
                businessPlanPrices.pricePerMonth,
                listOf(PricePerType.Monthly, PricePerType.Yearly),
                PayPeriodType.Yearly
            ),
        )
        itemsData.value = items
    }

    private fun formatPrice(currency: Currency, price: Double): String {
        // The format comes from PriceFormatter for this currency and locale; trim drops leading
        // and trailing whitespace from the formatted text.
        val currencyFormat = PriceFormatter.currencyFormat(currency, locale)
        return currencyFormat.format(price).trim()
    }

    private val locale: Locale
        get() = formatLocale

    private fun isTeamAccount(): Boolean = TeamAccountChecker.getInstance().isTeamAccount()

    private fun resetPendingState() {
        // Reached only for ExpiredProPaid in the downgrade handler.
        trialInteractor.setIxteLixFlag(false)
        viewState.showPlans()
    }

    private suspend fun buyProMonthly() {
        // Tracking happens before the team check, so the click is recorded whichever route
        // proceedDowngradeForIxteLixAccount takes.
        trialInteractor.trackProMonthlyClicked()

        val targetAction = EndOfTeamTrialTargetAction.BuyProMonthlyPlan(
            PlanPurchaseRequest.create(
                monthlyPlanPrices.price,
                monthlyPlanPrices.monthlyPlanId
            )
        )
        proceedDowngradeForIxteLixAccount(targetAction)
    }

    private suspend fun buyProYearly() {
        trialInteractor.trackProYearlyClicked()

        // The request is built from monthlyPlanPrices too, taking its price and yearlyPlanId;
        // yearlyPlanPrices is not read here.
        val targetAction = EndOfTeamTrialTargetAction.BuyProYearlyPlan(
            PlanPurchaseRequest.create(
                monthlyPlanPrices.price,
                monthlyPlanPrices.yearlyPlanId
            )
        )
        proceedDowngradeForIxteLixAccount(targetAction)
    }

    companion object {
        /**
         * Companion values are set when the class initialises, before any instance field
         * initialiser, so the default price fields can use it.
         */
        private val defaultCurrency = Currency.getInstance("USD")
    }
}
