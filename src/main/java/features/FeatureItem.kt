package features

import analytics.AnalyticsEvents

/**
 * One premium feature as a promo shows it. [imageRes] is a drawable id, or a theme attribute that
 * resolves to one when [isImageAttribute] is true.
 */
class FeatureItem(
    val feature: AnalyticsEvents.Feature,
    val titleRes: Int,
    val descriptionRes: Int,
    val imageRes: Int,
    val isImageAttribute: Boolean
)
