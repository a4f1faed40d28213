/*
 * Holds the pop-up's state as LiveData that the init block fills from the in-app message and
 * confirmAccessToTeamMember updates after a network call. The request runs on Dispatchers.IO
 * inside viewModelScope, while each state assignment happens back on the main thread, where
 * LiveData.setValue must be called.
 */
package com.server.auditor.ssh.client.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.navigation.InAppMessage
import confirmaccess.ConfirmAccessPopUpData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The confirm-access pop-up's state: the member named by the message, then the owner's confirmation
 * sent to the backend (Verifying), which ends confirmed (Idle) or refused (Warning, to try again or
 * be reminded later).
 */
class ConfirmAccessPopUpViewModel(application: Application, private val inAppMessage: InAppMessage) :
    AndroidViewModel(application) {

    sealed class UiState {
        object Processing : UiState()
        data class Success(val data: ConfirmAccessPopUpData) : UiState()
        data class Error(val message: String) : UiState()
        data class Warning(val message: String) : UiState()
        object Idle : UiState()
        object Verifying : UiState()
    }

    /**
     * The Processing start value is replaced in init, before uiState can be observed, so observers
     * first see Success or Error.
     */
    private val state = MutableLiveData<UiState>(UiState.Processing)
    val uiState: LiveData<UiState> = state

    init {
        val username = inAppMessage.teamMemberUsername
        // A null or blank member username cannot be shown in the prompt, so it becomes an Error
        // state.
        state.value = if (username.isNullOrBlank()) {
            UiState.Error(application.getString(R.string.confirm_access_member_unknown))
        } else {
            UiState.Success(ConfirmAccessPopUpData(inAppMessage.id, inAppMessage.teamMemberUserId, username, null))
        }
    }

    fun confirmAccessToTeamMember() {
        state.value = UiState.Verifying
        viewModelScope.launch {
            val refused = try {
                val rest = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()
                val request = JsonObject().apply { addProperty("user_id", inAppMessage.teamMemberUserId) }
                // A missing REST interface skips the call and leaves response null, which is
                // reported like a network failure.
                val response = rest?.let { withContext(Dispatchers.IO) { it.confirmTeamMemberAccess(request) } }
                when {
                    response == null -> R.string.confirm_access_failed
                    response.isSuccessful -> null
                    else -> R.string.confirm_access_refused
                }
            } catch (e: IOException) {
                R.string.confirm_access_failed
            }
            state.value = if (refused == null) UiState.Idle else UiState.Warning(getApplication<Application>().getString(refused))
        }
    }

    fun sendNotificationSnoozedEvent() {
        AnalyticsTracker.getInstance().trackConfirmAccessSnoozed(inAppMessage.id)
    }
}
