/*
 * Turns stored account keys into one UserAccount subtype and publishes it on the main thread
 * through LiveData. refreshUserAccount launches a coroutine on the main-dispatcher scope, which
 * calls createSpecificUserAccount and stores the result in accountLiveData.
 * createSpecificUserAccount reads the user type, billing dates and team data from the three
 * injected stores and picks a subtype by exact string match. The preference listener is registered
 * only after that first build, and each later change then cancels any pending rebuild and launches
 * a fresh one. stopListening clears isListening and unregisters the listener, so a refresh still
 * in flight will not register it again.
 */
package account.interactor

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.FreeAccount
import com.server.auditor.ssh.client.models.GitHubStudentAccount
import com.server.auditor.ssh.client.models.GitHubTeacherAccount
import com.server.auditor.ssh.client.models.NoUserAccount
import com.server.auditor.ssh.client.models.PersonalAccount
import com.server.auditor.ssh.client.models.PremiumTeamTrialAccount
import com.server.auditor.ssh.client.models.TeamMemberAccount
import com.server.auditor.ssh.client.models.TeamOwnerAccount
import com.server.auditor.ssh.client.models.TeamTrialAccount
import com.server.auditor.ssh.client.models.TrialAccount
import com.server.auditor.ssh.client.models.UnknownAccount
import com.server.auditor.ssh.client.models.UserAccount
import java.text.ParseException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import util.DateUtils

/**
 * Builds a UserAccount from the stored account keys and publishes it through LiveData. After the
 * first refresh it rebuilds whenever the user type, the reference-time key or the team changes.
 */
class UserAccountInteractorImpl(
    private val userAccountRepository: InsensitiveKeyValueRepository,
    private val keyValueStorage: KeyValueStorage,
    private val termiusStorage: TermiusStorage,
    private val callback: AccountStateLoader.Callback
) : AccountStateLoader {

    companion object {
        /**
         * Fallback wherever a store returns null, so the decoded strings come out empty and checks
         * such as teamInfo.isEmpty() and accountMarker.isEmpty() decide the branch.
         */
        private val EMPTY_BYTES = ByteArray(0)
    }

    /**
     * Handle of the rebuild in flight, kept so onPreferenceChanged can cancel it before starting
     * another; each job sets it back to null once it has published.
     */
    private var refreshJob: Job? = null

    /**
     * Set by refreshUserAccount and cleared by stopListening; it is checked after the first build,
     * so a stop that arrives while that build runs keeps the listener unregistered.
     */
    private var isListening = false

    /**
     * Held in a field so that the same instance given to register can later be given to unregister
     * in stopListening.
     */
    private val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            onPreferenceChanged(
                key
            )
        }

    /**
     * Starts as UnknownAccount so observers get a value before the first build finishes.
     */
    private val accountLiveData = MutableLiveData<UserAccount>(UnknownAccount())
    private val coroutineJob: CompletableJob = SupervisorJob()

    /**
     * The main dispatcher is needed because accountLiveData.value is assigned inside these
     * coroutines, and LiveData's setValue must run on the main thread; the SupervisorJob keeps one
     * failed rebuild from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + coroutineJob)

    /**
     * Returns the share of the billing period still remaining, in whole percent, always measured
     * against the device clock. Example: a start 10 days ago and an end 30 days ahead give
     * millisFromLastPayment 10 days, billingPeriod 30 days and a total of 40 days, so 30 * 100 /
     * 40 = 75. An empty start date or an unparsable date yields 100.
     */
    private fun calculateProgressPercent(billingPeriodPlanFrom: String, billingPeriodPlanUntil: String): Int {
        try {
            if (billingPeriodPlanFrom.isNotEmpty()) {
                val nowDate = System.currentTimeMillis()
                val millisFromLastPayment = nowDate - DateUtils.parseMillis(billingPeriodPlanFrom)
                val billingPeriod = DateUtils.parseMillis(billingPeriodPlanUntil) - nowDate
                val periodBetweenCurrentAndBillingPeriodFrom = millisFromLastPayment + billingPeriod
                // Subtracting millisFromLastPayment back out leaves just billingPeriod, so the
                // ratio is taken only while the end date lies after now; otherwise the result is
                // 0.
                return if (periodBetweenCurrentAndBillingPeriodFrom - millisFromLastPayment > 0) {
                    (billingPeriod.toFloat() * 100f / periodBetweenCurrentAndBillingPeriodFrom.toFloat()).toInt()
                } else {
                    0
                }
            }
        } catch (e: ParseException) {
            ErrorLogger.report(e)
            return 100
        }
        return 100
    }

    /**
     * Total whole hours until planValidUntil, not the remainder after whole days: 90 minutes left
     * gives 5,400,000 ms / 1000 / 3600 = 1. The reference time is key_account_now when it is
     * stored, else the device clock. A zero or negative gap, or an unparsable date, gives -1.
     */
    private fun getHoursLeft(planValidUntil: String): Long {
        val nowDate = userAccountRepository.getString("key_account_now", "") as String
        try {
            val endSubscription = DateUtils.parseMillis(planValidUntil)
            val currentSubscription =
                if (nowDate.isEmpty()) System.currentTimeMillis() else DateUtils.parseMillis(
                    nowDate
                )
            val millisLeft = endSubscription - currentSubscription
            if (millisLeft > 0) {
                return millisLeft / 1000 / 3600
            }
        } catch (e: ParseException) {
            ErrorLogger.report(e)
            return -1
        }
        return -1
    }

    /**
     * Same reference-time rule and -1 result as getHoursLeft but in total minutes, so 90 minutes
     * left gives 90 here and 1 in the hour helper.
     */
    private fun getMinutesLeft(planValidUntil: String): Long {
        val nowDate = userAccountRepository.getString("key_account_now", "") as String
        try {
            val endSubscription = DateUtils.parseMillis(planValidUntil)
            val currentSubscription =
                if (nowDate.isEmpty()) System.currentTimeMillis() else DateUtils.parseMillis(
                    nowDate
                )
            val millisLeft = endSubscription - currentSubscription
            if (millisLeft > 0) {
                return millisLeft / 1000 / 60
            }
        } catch (e: ParseException) {
            ErrorLogger.report(e)
            return -1
        }
        return -1
    }

    /**
     * Days left via DateUtils.millisToDays, with the same reference-time rule; unlike the hour and
     * minute helpers, it returns -1 for an empty end date without trying to parse it.
     */
    private fun getTimeLeft(billingPeriodPlanUntil: String): Long {
        val nowDate = userAccountRepository.getString("key_account_now", "") as String
        if (billingPeriodPlanUntil.isNotEmpty()) {
            try {
                val millisLeft = if (nowDate.isEmpty()) {
                    DateUtils.parseMillis(billingPeriodPlanUntil) - System.currentTimeMillis()
                } else {
                    DateUtils.parseMillis(billingPeriodPlanUntil) - DateUtils.parseMillis(nowDate)
                }
                if (millisLeft > 0) {
                    return DateUtils.millisToDays(millisLeft)
                }
            } catch (e: ParseException) {
                ErrorLogger.report(e)
                return -1
            }
        }
        return -1
    }

    /**
     * planType chooses between a team trial that has run out while a personal subscription was
     * bought, and a plain personal plan timed by the account billing keys.
     */
    private fun buildPremiumAccount(planType: String): UserAccount {
        if (planType == "Premium Team Trial Expired") {
            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)
            val membersAsBytes =
                (keyValueStorage.get("7465616D496E666F4D656D62657273436F756E74", EMPTY_BYTES) ?: EMPTY_BYTES)
            val teamMembers = String(membersAsBytes, Charsets.UTF_8)
            val ixteLixCreatedAt =
                userAccountRepository.getString("key_team_trial_created_at", "") as String
            // The personal plan counts down to its own valid-until date, while its progress is
            // measured from the team trial's creation time.
            val personalAt: String = termiusStorage.personalSubscriptionValidUntil
            val boughtPersonalAccount = PersonalAccount(
                true,
                getTimeLeft(personalAt),
                getHoursLeft(personalAt),
                getMinutesLeft(personalAt),
                calculateProgressPercent(ixteLixCreatedAt, personalAt)
            )
            // The lapsed trial keeps its team info and member text so the combined account can
            // still show them, with -1 in every countdown field.
            val expiredTeamsTrial =
                TeamTrialAccount(false, -1L, -1L, -1L, 0, teamInfo, teamMembers)
            return PremiumTeamTrialAccount(true, boughtPersonalAccount, expiredTeamsTrial)
        } else {
            val billingPeriodPlanFrom =
                userAccountRepository.getString("key_user_account_period_from", "") as String
            val billingPeriodPlanUntil =
                userAccountRepository.getString("key_user_account_period_until", "") as String
            val daysLeft = getTimeLeft(billingPeriodPlanUntil)
            val hoursLeft = getHoursLeft(billingPeriodPlanUntil)
            val minutesLeft = getMinutesLeft(billingPeriodPlanUntil)
            val progressPercent =
                calculateProgressPercent(billingPeriodPlanFrom, billingPeriodPlanUntil)
            return PersonalAccount(true, daysLeft, hoursLeft, minutesLeft, progressPercent)
        }
    }

    /**
     * Fires onTrialExpired on the IO dispatcher only when the stored end date is at or before now
     * and IS_TRIAL_PROMO_SHOWED is still false. The caller suspends until the callback returns,
     * and the flag is only read here, not written.
     */
    private suspend fun handleGetTrialStatusRequest() {
        val billingPeriodPlanUntil =
            userAccountRepository.getString("key_user_account_period_until", "") as String
        val endDate = DateUtils.parseMillisSafe(billingPeriodPlanUntil)
        val isTrialEnded = endDate <= System.currentTimeMillis()
        val isShowed = userAccountRepository.getBoolean("IS_TRIAL_PROMO_SHOWED", false)
        if (!isShowed && isTrialEnded) {
            withContext(Dispatchers.IO) { callback.onTrialExpired() }
        }
    }

    /**
     * Only these three keys trigger a rebuild; any earlier rebuild is cancelled first, so an older
     * result cannot overwrite a newer one.
     */
    private fun onPreferenceChanged(key: String?) {
        // key_is_team_owner is stored with the account's team and dropped without one.
        if (key == "key_account_now" || key == "key_account_user_type" || key == "key_is_team_owner") {
            refreshJob?.cancel()
            refreshJob = scope.launch {
                val account = createSpecificUserAccount()
                accountLiveData.value = account
                refreshJob = null
            }
        }
    }

    /**
     * Each call reads the stores afresh and returns a new account object; branches are checked in
     * order and the first match returns.
     */
    suspend fun createSpecificUserAccount(): UserAccount {
        val userType = userAccountRepository.getString("key_account_user_type", "")
        val hasPersonalSubscription =
            userAccountRepository.getBoolean("key_account_has_personal_subscription", false)
        // Read before the type checks so that an empty value here yields NoUserAccount whatever
        // user type is stored.
        val accountMarker: ByteArray =
            (keyValueStorage.get("6170695F757365726E616D65", EMPTY_BYTES) ?: EMPTY_BYTES)

        val billingPeriodPlanFrom =
            userAccountRepository.getString("key_user_account_period_from", "") ?: ""
        val billingPeriodPlanUntil =
            userAccountRepository.getString("key_user_account_period_until", "") ?: ""
        // Declared without values and assigned once, only in the branches that compute a live
        // countdown.
        val daysLeft: Long
        val hoursLeft: Long
        val minutesLeft: Long
        val progressPercent: Int

        if (accountMarker.isEmpty()) {
            return NoUserAccount()
        }

        if (userType == "Premium") {
            val planType = termiusStorage.planType
            return buildPremiumAccount(planType)
        }

        // Expired types share one pattern: an inactive flag, -1 days, 0 hours and minutes, and 0
        // percent.
        if (userType == "Premium expired") {
            return PersonalAccount(false, -1L, 0L, 0L, 0)
        }

        if (userType == "Trial") {
            daysLeft = getTimeLeft(billingPeriodPlanUntil)
            hoursLeft = getHoursLeft(billingPeriodPlanUntil)
            minutesLeft = getMinutesLeft(billingPeriodPlanUntil)
            progressPercent = calculateProgressPercent(billingPeriodPlanFrom, billingPeriodPlanUntil)

            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)
            // In a trial the members come from the key-value store, whereas the team-member
            // branches below take them from teamMembers().
            val membersAsBytes =
                (keyValueStorage.get("7465616D496E666F4D656D62657273436F756E74", EMPTY_BYTES) ?: EMPTY_BYTES)
            val teamMembers = String(membersAsBytes, Charsets.UTF_8)

            // No team info means a solo trial; with team info it becomes a team trial, which is
            // wrapped together with a personal plan when one was bought.
            if (teamInfo.isEmpty()) {
                return TrialAccount(true, daysLeft, hoursLeft, minutesLeft, progressPercent, teamInfo)
            } else {
                val trialAccount =
                    TeamTrialAccount(true, daysLeft, hoursLeft, minutesLeft, progressPercent, teamInfo, teamMembers)
                if (hasPersonalSubscription) {
                    val ixteLixCreatedAt =
                        userAccountRepository.getString("key_team_trial_created_at", "") ?: ""
                    val personalAt: String = termiusStorage.personalSubscriptionValidUntil
                    val boughtPersonalAccount = PersonalAccount(
                        true,
                        getTimeLeft(personalAt),
                        getHoursLeft(personalAt),
                        getMinutesLeft(personalAt),
                        calculateProgressPercent(ixteLixCreatedAt, personalAt)
                    )
                    return PremiumTeamTrialAccount(true, boughtPersonalAccount, trialAccount)
                }
                return trialAccount
            }
        }

        if (userType == "Trial expired") {
            // Suspends until the promo check, and its callback if one fires, has finished, and
            // only then returns the account.
            handleGetTrialStatusRequest()
            return TrialAccount(false, -1L, 0L, 0L, 0)
        }

        if (userType == "Team owner expired") {
            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return TeamOwnerAccount(false, -1L, 0L, 0L, 0, teamInfo)
        }

        if (userType == "Team Trial owner expired") {
            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return TeamOwnerAccount(false, -1L, 0L, 0L, 0, teamInfo)
        }

        if (userType == "Team member") {
            daysLeft = getTimeLeft(billingPeriodPlanUntil)
            hoursLeft = getHoursLeft(billingPeriodPlanUntil)
            minutesLeft = getMinutesLeft(billingPeriodPlanUntil)
            progressPercent = calculateProgressPercent(billingPeriodPlanFrom, billingPeriodPlanUntil)

            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)
            val membersAsBytes = termiusStorage.teamMembers() ?: EMPTY_BYTES
            val teamMembers = String(membersAsBytes, Charsets.UTF_8)

            return TeamMemberAccount(true, daysLeft, hoursLeft, minutesLeft, progressPercent, teamInfo, teamMembers)
        }

        if (userType == "Team member expired") {
            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)
            val membersAsBytes = termiusStorage.teamMembers() ?: EMPTY_BYTES
            val teamMembers = String(membersAsBytes, Charsets.UTF_8)

            return TeamMemberAccount(false, -1L, 0L, 0L, 0, teamInfo, teamMembers)
        }

        if (userType == "Team owner") {
            daysLeft = getTimeLeft(billingPeriodPlanUntil)
            hoursLeft = getHoursLeft(billingPeriodPlanUntil)
            minutesLeft = getMinutesLeft(billingPeriodPlanUntil)
            progressPercent =
                calculateProgressPercent(billingPeriodPlanFrom, billingPeriodPlanUntil)

            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return TeamOwnerAccount(true, daysLeft, hoursLeft, minutesLeft, progressPercent, teamInfo)
        }

        if (userType == "GitHub student") {
            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return GitHubStudentAccount(true, teamInfo)
        }

        if (userType == "GitHub student expired") {
            handleGetTrialStatusRequest()

            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return GitHubStudentAccount(false, teamInfo)
        }

        if (userType == "GitHub teacher") {
            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return GitHubTeacherAccount(true, teamInfo)
        }

        if (userType == "GitHub teacher expired") {
            handleGetTrialStatusRequest()

            val teamInfoAsBytes = termiusStorage.teamInfo() ?: EMPTY_BYTES
            val teamInfo = String(teamInfoAsBytes, Charsets.UTF_8)

            return GitHubTeacherAccount(false, teamInfo)
        }

        // Free maps to FreeAccount; an empty, null or unlisted type falls through to
        // UnknownAccount, which matches the initial LiveData value.
        return when (userType) {
            "Free" -> FreeAccount()
            "" -> UnknownAccount()
            else -> UnknownAccount()
        }
    }

    /**
     * Does not cancel refreshJob, so a rebuild already running still publishes its result.
     */
    override fun stopListening() {
        isListening = false
        userAccountRepository.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * isListening is set before launching, so the listener is registered after this build unless
     * stopListening runs first. Because registration follows publishing, preference changes made
     * during the first build start no parallel rebuilds.
     */
    override fun refreshUserAccount() {
        isListening = true
        refreshJob = scope.launch {
            val account = createSpecificUserAccount()
            accountLiveData.value = account
            refreshJob = null
            if (isListening) {
                userAccountRepository.registerOnSharedPreferenceChangeListener(listener)
            }
        }
    }

    /**
     * Exposed as read-only LiveData so that only this class can assign values.
     */
    override fun getLiveAccount(): LiveData<UserAccount> = accountLiveData
}
