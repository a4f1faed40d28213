package requests

import com.google.gson.annotations.SerializedName

/** Invites one person by email into the team. */
data class SendInviteRequest(
    @SerializedName("team_id") val teamId: String,
    @SerializedName("email") val email: String,
)
