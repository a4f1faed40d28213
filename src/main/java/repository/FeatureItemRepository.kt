package repository

import analytics.AnalyticsEvents
import com.server.auditor.ssh.client.R
import features.FeatureItem

/** The premium features that promos show, and which one each upsell request code stands for. */
class FeatureItemRepository {
    private val sync = FeatureItem(
        AnalyticsEvents.Feature.SYNC, R.string.feature_sync_title,
        R.string.feature_sync_description, R.attr.onboardingFeatureImage, true
    )
    private val serial = FeatureItem(
        AnalyticsEvents.Feature.SERIAL, R.string.feature_serial_title,
        R.string.feature_serial_description, R.drawable.feature_image_placeholder, false
    )
    private val premium = FeatureItem(
        AnalyticsEvents.Feature.PREMIUM, R.string.feature_premium_title,
        R.string.feature_premium_description, R.drawable.feature_image_placeholder, false
    )

    /** 105 opens the sync promo (account screen), 118 the serial one (connections); any other the general one. */
    fun getFeatureItem(requestCode: Int): FeatureItem = when (requestCode) {
        105 -> sync
        118 -> serial
        else -> premium
    }

    fun getAll(): List<FeatureItem> = listOf(sync, serial, premium)
}
