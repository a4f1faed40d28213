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
import java.util.Collections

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
                messages.value = fetched.filter { it.id !in forcedMessageIds }
            }
        }
    }

    /** The message was shown: it leaves the pending lists, and the backend is told not to send it again. */
    suspend fun markInAppMessageAsForced(inAppMessage: InAppMessage) {
        forcedMessageIds.add(inAppMessage.id)
        messages.value = messages.value.orEmpty().filter { it.id != inAppMessage.id }
        try {
            val rest = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return
            withContext(Dispatchers.IO) { rest.markInAppMessageAsForced(inAppMessage.id) }
        } catch (e: IOException) {
            // The backend sends it again later; this process keeps it out.
        }
    }

    private companion object {
        /** Shown in this process; another screen's fetch may still return them before the backend hears. */
        val forcedMessageIds: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    }
}
