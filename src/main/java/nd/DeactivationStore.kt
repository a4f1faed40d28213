package nd

import android.content.SharedPreferences

/**
 * Whether the user has settled the end of their plan or trial (downgraded, or chose another way
 * on), so that its screen is not shown again. The account loader reads the same flag.
 */
class DeactivationStore(private val preferences: SharedPreferences) {

    fun isDeactivationShown(): Boolean = preferences.getBoolean(KEY, false)

    /** The end of the plan is settled: its screen is not shown again. */
    fun clearDeactivation() {
        preferences.edit().putBoolean(KEY, true).apply()
    }

    /** A new plan was bought: the screen shows again when it ends. */
    fun reset() {
        preferences.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "IS_TRIAL_PROMO_SHOWED"
    }
}
