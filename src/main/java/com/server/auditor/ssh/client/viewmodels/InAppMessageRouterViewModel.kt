package com.server.auditor.ssh.client.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.navigation.InAppMessage
import inapp.router.InAppMessageActionRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The signed-in account's in-app messages from the backend, fetched when a screen that routes them
 * is created, less those already shown (forced) on this device.
 */
class InAppMessageRouterViewModel : ViewModel() {

    private val messages = MutableLiveData<List<InAppMessage>>()

    val inAppMessagesLiveData: LiveData<List<InAppMessage>> = messages

    /** The pending customer-survey (rate-us) messages. */
    val customerSurveyInAppMessages: LiveData<List<InAppMessage>> = messages.map { list ->
        list.filter { it.actionUrl == InAppMessageActionRouter.ACTION_URL_CUSTOMER_SURVEY }
    }

    init {
        if (AppStorage.getInstance().isLoggedIn) {
            viewModelScope.launch {
                val fetched = try {
                    val rest = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return@launch
                    withContext(Dispatchers.IO) { rest.getInAppMessages() }.body()
                } catch (e: IOException) {
                    null
                } ?: return@launch
                val forced = forcedMessageIds()
                messages.value = fetched.filter { it.id.toString() !in forced }
            }
        }
    }

    /** The message was shown: it leaves the pending lists, and the backend is told not to send it again. */
    suspend fun markInAppMessageAsForced(inAppMessage: InAppMessage) {
        preferences.edit().putStringSet(FORCED_KEY, forcedMessageIds() + inAppMessage.id.toString()).apply()
        messages.value = messages.value.orEmpty().filter { it.id != inAppMessage.id }
        try {
            val rest = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return
            withContext(Dispatchers.IO) { rest.markInAppMessageAsForced(inAppMessage.id) }
        } catch (e: IOException) {
            // The backend sends it again later; this process keeps it out.
        }
    }

    private val preferences get() = AppStorage.getInstance().insensitiveKeyValueRepository

    /** Shown on this device; another screen's fetch may return them before the backend hears, or offline. */
    private fun forcedMessageIds(): Set<String> = preferences.getStringSet(FORCED_KEY, null).orEmpty()

    private companion object {
        const val FORCED_KEY = "in_app_forced_message_ids"
    }
}
