package com.server.auditor.ssh.client.sharing

import account.repository.IxteLixAccountInfoSaveRepository
import app.repository.team.IxteLixCreateApiRepository
import backend.BackendServer
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nd.TeamCreationInteractor

/** Test setup: owner@example.org signed in on this device ("phone") against [server]. */
object TeamOwner {
    fun signIn(server: BackendServer): BackendServer.Device {
        val storage = AppStorage.getInstance()
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        val phone = server.addDevice(server.account("owner@example.org", "secret"), "phone")
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "owner@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, phone.apiKey.toByteArray())
        return phone
    }

    /** The signed-in owner starts a team trial, inviting [invites]. */
    fun startTeam(invites: List<String> = emptyList()) = runBlocking {
        TeamCreationInteractor(
            IxteLixCreateApiRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO),
            IxteLixAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
            object : TeamCreationInteractor.Callback {
                override fun onIxteLixCreationSuccess(response: TrialResponse?) = Unit
                override fun onIxteLixCreationFailed() = throw AssertionError("team refused")
                override fun onIxteLixCreationNetworkError() = throw AssertionError("offline")
            }
        ).createTeam("Ops", invites)
    }
}
