package team

import androidx.lifecycle.LiveData

/** The people of the signed-in account's team, for the "who is in" screen. */
interface TeamsSource {
    data class Team(val name: String, val avatarUrl: String?, val userId: Long, val isOnline: Boolean)

    fun teams(): LiveData<List<Team>>
}
