package ee

/** A colleague invited to the team from this device, with how the invitation went. */
data class TeamMember(val email: String, val status: Status, val error: String = "") {
    enum class Status { INVITING, INVITED, FAILED }
}
