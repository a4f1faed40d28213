/*
 * Decides whether the sharing feature is offered, with suspend checks and thread-blocking
 * wrappers. Both checks need at least two stored hosts. The general check also needs sharing
 * enabled and an available promotion, while the host-editor check accepts either of two
 * promotions.
 */
package sharing

import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.runBlocking
import app.repository.HostDBRepository
import repository.PromotionsRepository

class SharingFeatureAvailabilityInteractor(
    private val appStorage: AppStorage,
    private val hostsDBRepository: HostDBRepository,
    private val promotionsRepository: PromotionsRepository
) {
    suspend fun isSharingFeatureAvailable(): Boolean {
        // Because && short-circuits, the host list is loaded only when the cheaper flags pass.
        return appStorage.isSharingEnabled() &&
                promotionsRepository.isPromotionAvailable() &&
                hostsDBRepository.getAllHosts().size >= COUNT_OF_COMPATIBLE_HOSTS_TO_CREATE_GROUP
    }

    suspend fun isSharingFeatureAvailableInHostEditor(): Boolean {
        return (promotionsRepository.isPromotionAvailable() ||
                promotionsRepository.isHostEditorPromotionAvailable()) &&
                hostsDBRepository.getAllHosts().size >= COUNT_OF_COMPATIBLE_HOSTS_TO_CREATE_GROUP
    }

    fun isSharingFeatureAvailableBlocking(): Boolean {
        return try {
            // Blocks the calling thread until the check ends, and an interruption counts as
            // unavailable.
            runBlocking {
                isSharingFeatureAvailable()
            }
        } catch (e: InterruptedException) {
            false
        }
    }

    fun isSharingFeatureAvailableInHostEditorBlocking(): Boolean {
        return try {
            runBlocking {
                isSharingFeatureAvailableInHostEditor()
            }
        } catch (e: InterruptedException) {
            false
        }
    }

    companion object {
        /**
         * With one stored host, 1 >= 2 fails and the feature stays hidden.
         */
        private const val COUNT_OF_COMPATIBLE_HOSTS_TO_CREATE_GROUP = 2
    }
}
