package com.server.auditor.ssh.client.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.ActiveSubscriptionStatus
import com.server.auditor.ssh.client.models.ExpiredSubscriptionStatus
import com.server.auditor.ssh.client.models.PersonalAccount
import com.server.auditor.ssh.client.models.UserAccount
import features.FeatureItem
import repository.FeatureItemRepository
import subscription.DefaultSubscriptionStatusLoader
import kotlin.math.roundToInt

/** The premium features list: the features, the plan prices with the yearly discount, and the user's account. */
class ProFeaturesListViewModel : ViewModel() {
    /** Prices as shown on the plan buttons, and the yearly plan's saving in percent. */
    class BillingPrices(val yearlyPrice: String, val monthlyPrice: String, val discount: Int)

    private val userAccountLiveData = MutableLiveData<UserAccount>()
    private val billingPricesLiveData = MutableLiveData<BillingPrices>()
    private val featuresLiveData = MutableLiveData(FeatureItemRepository().getAll())

    val userAccountType: LiveData<UserAccount> get() = userAccountLiveData
    val billingPrices: LiveData<BillingPrices> get() = billingPricesLiveData
    val features: LiveData<List<FeatureItem>> get() = featuresLiveData

    init {
        val storage = AppStorage.getInstance()
        if (storage.isLoggedIn) {
            val loader = DefaultSubscriptionStatusLoader(storage.preferences, storage.keyValueStorage, storage) {}
            loader.status.observeForever { status ->
                when (status) {
                    is ExpiredSubscriptionStatus -> userAccountLiveData.value = PersonalAccount(false, -1L, 0L, 0L, 0)
                    is ActiveSubscriptionStatus -> userAccountLiveData.value =
                        PersonalAccount(true, status.getRemainingTime() / 86_400_000L, 0L, 0L, 0)
                    else -> Unit
                }
            }
            loader.load()
        }
    }

    /**
     * [yearlyFormattedPrice] is the yearly price as the store shows it; the monthly price is shown
     * in the same currency sign. The discount is the yearly plan against twelve monthly payments.
     */
    fun onObtainBillingPriceSuccess(yearlyFormattedPrice: String, monthlyAmount: Double, yearlyAmount: Double) {
        val currency = yearlyFormattedPrice.takeWhile { !it.isDigit() }
        val monthlyPrice = currency + String.format(java.util.Locale.US, "%.2f", monthlyAmount)
        val discount = if (monthlyAmount > 0) (100 - yearlyAmount * 100 / (monthlyAmount * 12)).roundToInt() else 0
        billingPricesLiveData.value = BillingPrices(yearlyFormattedPrice, monthlyPrice, discount)
    }

    /** Without both prices the plan buttons keep their labels and no discount is shown. */
    fun onObtainBillingPriceFailed() {
        timber.log.Timber.d("Plan prices are not available")
    }
}
