/*
 * Maps the screen-type string saved in shared preferences under expired_screen_type to an
 * ExpiredSubscriptionScreenType.
 */
package nd

import android.content.SharedPreferences
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType

/** Reads which end-of-subscription screen is due from the screen type the backend gave with the account. */
class ExpiredSubscriptionTypeProvider(private val preferences: SharedPreferences) {

    /**
     * A missing key reads as null and, like any unknown string, falls through to UndefinedType.
     * team_trial_expired is the only branch that calls a constructor, so it yields a new instance
     * on each call.
     */
    fun getType(): ExpiredSubscriptionScreenType = when (preferences.getString("expired_screen_type", null)) {
        "pro_trial_expired" -> ExpiredSubscriptionScreenType.ExpiredProTrial
        "pro_paid_expired" -> ExpiredSubscriptionScreenType.ExpiredProPaid
        "github_student_expired" -> ExpiredSubscriptionScreenType.ExpiredGitHubStudent
        "github_teacher_expired" -> ExpiredSubscriptionScreenType.ExpiredGitHubTeacher
        "team_member_expired" -> ExpiredSubscriptionScreenType.ExpiredTeamMember
        "team_owner_expired" -> ExpiredSubscriptionScreenType.ExpiredTeamOwner
        "team_trial_expired" -> ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner()
        else -> ExpiredSubscriptionScreenType.UndefinedType
    }
}
