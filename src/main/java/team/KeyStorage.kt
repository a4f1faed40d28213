package team

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.keys.storage.KeyValueStorage
import app.repository.team.TeamMembersRepository
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.ServiceLocator
import kotlinx.coroutines.Dispatchers

/**
 * The team's keys and people, kept as JSON in the encrypted key-value storage. The people are
 * shown from storage at once, then loaded again from the backend and stored.
 */
class KeyStorage(private val storage: KeyValueStorage, private val gson: Gson) : TeamsSource {

    override fun teams(): LiveData<List<TeamsSource.Team>> = liveData {
        storage.get(TEAM_PEOPLE_KEY, ByteArray(0))?.takeIf { it.isNotEmpty() }?.let {
            emit(gson.fromJson(String(it), Array<TeamsSource.Team>::class.java).toList())
        }
        val result = TeamMembersRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO).fetchTeamMembers()
        if (result is TeamMembersRepository.FetchResult.Success) {
            val people = result.teamMembers.map { TeamsSource.Team(it.email, null, 0L, false) }
            storage.put(TEAM_PEOPLE_KEY, gson.toJson(people).toByteArray())
            emit(people)
        }
    }

    private companion object {
        const val TEAM_PEOPLE_KEY = "team_people"
    }
}
