package api

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SettingsStorage
import kotlinx.coroutines.CoroutineDispatcher

/** The backend's team endpoints that enterprise single sign-on asks. */
class TeamApi(private val apiKeyProvider: SettingsStorage, private val appStore: CoroutineDispatcher, private val jsonConverter: Gson)
