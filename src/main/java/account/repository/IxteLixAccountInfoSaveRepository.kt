/*
 * Copies account, team and feature data from server responses into local storage, running each
 * write on the IO dispatcher. Each save method opens one SharedPreferences editor. It puts or
 * removes keys depending on whether the matching response field is null, then applies the whole
 * batch once at the end. saveTeamInfo also writes the owner's name and key pair through
 * termiusStorage.encryptedOwner and sets or clears the analytics team id. When the team is null,
 * those values are cleared along with the team flags.
 */
package account.repository

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import analytics.AnalyticsTracker
import keymanager.SshTeamKeyPairGenerator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class IxteLixAccountInfoSaveRepository(
    private val ioDispatcher : CoroutineDispatcher,
    private val termiusStorage: TermiusStorage
) {

    suspend fun saveUserInfo(response: AccountResponse) {
        withContext(ioDispatcher) {
            val sharedPreferencesEditor = termiusStorage.sharedPreferences.edit()
            // planType is set through the storage property itself, separately from this editor's
            // batch.
            termiusStorage.planType = response.planType
            sharedPreferencesEditor.putString("key_account_now", response.now)
            sharedPreferencesEditor.putString("key_account_user_type", response.userType)

            // With no current period, both period keys are removed so dates from an earlier
            // response do not linger.
            if (null != response.currentPeriod) {
                sharedPreferencesEditor.putString("key_user_account_period_from", response.currentPeriod.from)
                sharedPreferencesEditor.putString("key_user_account_period_until", response.currentPeriod.until)
            } else {
                sharedPreferencesEditor.remove("key_user_account_period_from")
                sharedPreferencesEditor.remove("key_user_account_period_until")
            }

            sharedPreferencesEditor.apply()
        }
    }

    /** [createdHere]: this device has just made the team, so the key pair it makes now is the team's key. */
    suspend fun saveTeamInfo(response: CreateATeamResponse, createdHere: Boolean = false) {
        withContext(ioDispatcher) {
            val sharedPreferencesEditor = termiusStorage.sharedPreferences.edit()

            val team = response.team
            if (null != team) {
                val encryptedOwner = termiusStorage.encryptedOwner(team.owner.toByteArray(charset("UTF-8")))
                encryptedOwner.setName(team.name.toByteArray(charset("UTF-8")))
                // The new team's key pair, which opens what its members share. A device that joins a team keeps
                // its pair (or makes one); the sync fetches the team key sealed for it (TeamKeySyncer).
                val teamKeyPair = if (createdHere || null == termiusStorage.privateKey) SshTeamKeyPairGenerator().generateKeyPair() else null
                if (null != teamKeyPair) {
                    encryptedOwner.setPublicKey(teamKeyPair.publicKey.toByteArray(charset("UTF-8")))
                        .setPrivateKey(teamKeyPair.privateKey.toByteArray(charset("UTF-8")))
                }
                // For a joined team this flag is left untouched rather than overwritten.
                if (createdHere) sharedPreferencesEditor.putBoolean("key_account_has_team_key", null != teamKeyPair)
                sharedPreferencesEditor.putBoolean("is_sharing_enabled", true)
                sharedPreferencesEditor.putBoolean("key_is_team_owner", team.isOwner)
                AnalyticsTracker.getInstance().teamId = team.id
            } else {
                // The chained setters receive null for owner, name and both keys, the counterpart
                // of the values the branch above writes.
                termiusStorage.encryptedOwner(null).setName(null).setPublicKey(null).setPrivateKey(null)
                sharedPreferencesEditor.remove("key_is_team_owner")
                sharedPreferencesEditor.remove("key_account_has_team_key")
                sharedPreferencesEditor.remove("is_sharing_enabled")
                AnalyticsTracker.getInstance().clearTeamId()
            }

            sharedPreferencesEditor.apply()
        }
    }

    /**
     * Writes the pro mode flag directly to storage, not through a preferences editor.
     */
    suspend fun updateProMode(state: Boolean) {
        withContext(ioDispatcher) {
            termiusStorage.proMode = state
        }
    }

    suspend fun saveFeaturesInfo(accountResponse: AccountResponse) {
        withContext(ioDispatcher) {
            val sharedPreferencesEditor = termiusStorage.sharedPreferences.edit()

            val features = accountResponse.authorizedFeatures
            if (null != features) {
                val showPromo = features.showCreateTeamPromotions
                // A null flag inside a present features object leaves its stored value untouched,
                // whereas a null features object removes both keys.
                if (null != showPromo) {
                    sharedPreferencesEditor.putBoolean(
                        "authorized_feature_show_create_team_promo",
                        showPromo
                    )
                }

                val isEligibleForTrialExtend = features.isEligibleForTrialExtend
                if (null != isEligibleForTrialExtend) {
                    sharedPreferencesEditor.putBoolean(
                        "is_eligible_for_trial_extend",
                        isEligibleForTrialExtend
                    )
                }
            } else {
                sharedPreferencesEditor.remove("authorized_feature_show_create_team_promo")
                sharedPreferencesEditor.remove("is_eligible_for_trial_extend")
            }

            val screenType = accountResponse.expiredScreenType
            // Unlike the feature flags, a null screen type always removes the stored key.
            if (null != screenType) {
                sharedPreferencesEditor.putString("expired_screen_type", screenType)
            } else {
                sharedPreferencesEditor.remove("expired_screen_type")
            }

            sharedPreferencesEditor.apply()
        }
    }

}
