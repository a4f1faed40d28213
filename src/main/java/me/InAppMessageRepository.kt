package me

import analytics.AnalyticsTracker
import analytics.NewCryptoAnalyticsRepository

/** Reports what the in-app message router shows through the app's analytics tracker. */
class InAppMessageRepository(private val analyticsTracker: AnalyticsTracker) : NewCryptoAnalyticsRepository {
    override fun trackMigrationShown() {
        analyticsTracker.trackEvent("new_crypto_migration_shown")
    }
}
