package featureinfo

import features.FeatureItem
import repository.FeatureItemRepository

/** Picks the feature a promo screen shows and hands it to the screen. */
class FeatureInfoPresenter(
    private val callback: Callback,
    private val repository: FeatureItemRepository
) {
    interface Callback {
        fun showFeatureItem(viewPagerItem: FeatureItem)
    }

    fun showFeature(requestCode: Int) {
        callback.showFeatureItem(repository.getFeatureItem(requestCode))
    }
}
