package model

/** A member of the team or an invited colleague, as the team's member list gives them. */
data class TeamMember(val email: String, val status: String? = null)
