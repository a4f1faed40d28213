package api

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SettingsStorage
import kotlinx.coroutines.CoroutineDispatcher

/** The backend's single sign-on endpoints; the stand-in backend has none. */
class SsoApi(private val apiKeyProvider: SettingsStorage, private val appStore: CoroutineDispatcher, private val jsonConverter: Gson)
