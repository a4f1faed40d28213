package promo

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/**
 * Whether the end-of-trial promo was shown; while it is not, an ended trial shows it once (see
 * UserAccountInteractorImpl).
 */
class DeactivationStore(private val keyValueRepository: InsensitiveKeyValueRepository) {
    fun isEnabled(): Boolean = keyValueRepository.getBoolean(KEY, false)

    fun enable() = keyValueRepository.edit().putBoolean(KEY, true).apply()

    fun disable() = keyValueRepository.edit().remove(KEY).apply()

    private companion object {
        const val KEY = "IS_TRIAL_PROMO_SHOWED"
    }
}
