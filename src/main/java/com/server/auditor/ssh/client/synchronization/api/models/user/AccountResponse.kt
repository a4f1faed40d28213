package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** The user's account: who it is, its plan and trial state. */
data class AccountResponse(
    @SerializedName("email") val email: String?,
    @SerializedName("user_id") val userId: Int?,
    @SerializedName("plan_type") val planType: String?,
    @SerializedName("has_sso") val hasSSO: Boolean?,
    @SerializedName("now") val now: String?,
    @SerializedName("user_type") val userType: String?,
    @SerializedName("current_period") val currentPeriod: Period?,
    @SerializedName("authorized_features") val authorizedFeatures: AuthorizedFeatures?,
    @SerializedName("expired_screen_type") val expiredScreenType: String?,
    @SerializedName("email_confirmed") val emailConfirmed: Boolean? = null,
    @SerializedName("otp_enabled") val otpEnabled: Boolean? = null,
    /** The team the account is in; none without one. */
    @SerializedName("team") val team: CreateATeamResponse.Team? = null,
) : java.io.Serializable {
    /** The paid or trial period in force (ISO 8601 dates). */
    data class Period(
        @SerializedName("from") val from: String?,
        @SerializedName("until") val until: String?,
    ) : java.io.Serializable

    data class AuthorizedFeatures(
        @SerializedName("show_create_team_promotions") val showCreateTeamPromotions: Boolean?,
        @SerializedName("is_eligible_for_trial_extend") val isEligibleForTrialExtend: Boolean?,
    ) : java.io.Serializable
}
