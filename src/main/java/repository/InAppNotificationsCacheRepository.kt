/*
 * Keeps one InAppNotifications.State as a Gson JSON string under a single key. commit overwrites
 * that string, and load reads it back.
 */
package repository

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** The cached in-app notifications, as JSON in the plain key-value store. */
class InAppNotificationsCacheRepository(private val repository: InsensitiveKeyValueRepository, private val gson: Gson) {
    sealed class Result {
        class Loaded(val value: InAppNotifications.State) : Result()
        object Undefined : Result()
    }

    /**
     * A missing key and JSON that Gson cannot parse both give Undefined, because runCatching turns
     * the parse exception into null; a null result from Gson also ends in Undefined.
     */
    fun load(): Result = repository.getString(KEY, null)
        ?.let { runCatching { gson.fromJson(it, InAppNotifications.State::class.java) }.getOrNull() }
        ?.let { Result.Loaded(it) } ?: Result.Undefined

    /**
     * Replaces the whole cached state; nothing is merged with what was stored before.
     */
    fun commit(state: InAppNotifications.State) {
        repository.edit().putString(KEY, gson.toJson(state)).apply()
    }

    private companion object {
        const val KEY = "in_app_notifications_cache"
    }
}
