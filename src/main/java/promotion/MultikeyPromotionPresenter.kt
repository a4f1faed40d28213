package promotion

import app.repository.team.MultikeyPromotionRepository

/** Decides, when a group is shared by multi-key, whether the multi-key promotion comes first. */
class MultikeyPromotionPresenter(
    private val repository: MultikeyPromotionRepository,
    private val view: View,
) {
    interface View {
        fun onShowPromotionScreen()
        fun onSkipPromotionScreen()
    }

    suspend fun waitForSharing() {
        if (repository.getMultikeyPromotionValue()) view.onShowPromotionScreen() else view.onSkipPromotionScreen()
    }
}
