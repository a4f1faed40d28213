package com.server.auditor.ssh.client.team

import account.repository.IxteLixAccountInfoSaveRepository
import app.repository.team.IxteLixCreateApiRepository
import backend.BackendServer
import com.server.auditor.ssh.client.app.AppPreferences
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import crypto.CryptoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nd.TeamCreationInteractor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A signed-in account starts a team trial with a colleague invited, as the team-trial flow does. */
@RunWith(RobolectricTestRunner::class)
class TeamTrialTest {
    private lateinit var server: BackendServer
    private val email = "owner@example.org"
    private val outcomes = mutableListOf<String>()
    private lateinit var apiKey: String

    @Before
    fun signIn() {
        server = BackendServer.start(0)
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        val request = Request.Builder().url(server.baseUrl() + "api/v4/auth/login/")
            .post("""{"email":"$email","password":"secret-1"}""".toRequestBody("application/json".toMediaType())).build()
        val apiKey = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("api_key")
        AppStorage.getInstance().keyValueStorage.apply {
            put(CryptoUtils.toHex("api_username"), apiKey.getString("username").toByteArray())
            put(CryptoUtils.toHex("api_key"), apiKey.getString("key").toByteArray())
        }
        this.apiKey = apiKey.getString("key")
    }

    @After
    fun stop() = server.stop()

    private fun createTeam(name: String, invites: List<String>) = runBlocking {
        TeamCreationInteractor(
            IxteLixCreateApiRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO),
            IxteLixAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
            object : TeamCreationInteractor.Callback {
                override fun onIxteLixCreationSuccess(response: TrialResponse?) { outcomes += "created" }
                override fun onIxteLixCreationFailed() { outcomes += "failed" }
                override fun onIxteLixCreationNetworkError() { outcomes += "offline" }
            }
        ).createTeam(name, invites)
    }

    @Test
    fun startingATeamTrialMakesTheAccountTheOwnerAndInvitesTheColleague() {
        createTeam("Ops", listOf("colleague@example.org"))
        assertEquals(listOf("created"), outcomes)
        val preferences = AppPreferences.getInstance()
        assertTrue(preferences.hasTeam())
        assertTrue(preferences.isTeamOwner)
        assertEquals("Ops", String(TermiusStorage.getInstance().teamNameLazy))
        val invitations = Request.Builder().url(server.baseUrl() + "api/v4/teams/invitations/")
            .header("Authorization", "DeviceToken $apiKey").build()
        val body = OkHttpClient().newCall(invitations).execute().use { it.body!!.string() }
        assertTrue(body, body.contains("colleague@example.org"))
    }

    @Test
    fun aSecondTeamIsRefusedAndAnUnreachableBackendIsReportedAsOffline() {
        createTeam("Ops", emptyList())
        createTeam("Dev", emptyList())
        assertEquals(listOf("created", "failed"), outcomes)
        assertEquals("Ops", String(TermiusStorage.getInstance().teamNameLazy))
        server.stop()
        createTeam("QA", emptyList())
        assertEquals("offline", outcomes.last())
    }
}
