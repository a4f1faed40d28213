/*
 * Runs the app's REST repositories and the breach-range interface against a BackendServer started
 * for each test. Before every test, the sync and breach-check base URLs are pointed at that
 * server. The test then logs in with a raw OkHttp POST and stores the returned device credentials
 * where the repositories read them through ServiceLocator's apiKeyProvider. Each test calls one or
 * more repositories and casts the sealed result to the case it expects, so any other case fails
 * with a ClassCastException. Several tests then store a key the server never issued and check the
 * refused result.
 */
package com.server.auditor.ssh.client.sync

import account.repository.RequestProTrialExtensionRepository
import account.repository.RequestProTrialExtensionRepository.ProTrialExtensionResult
import androidx.test.core.app.ApplicationProvider
import app.repository.team.InviteTeamMemberApiRepository
import app.repository.team.IxteLixCreateApiRepository
import app.repository.team.ListPendingInvitesApiRepository
import app.repository.team.ListTeamMembersRepository
import app.repository.team.ObtainTeamInvitationLinkRepository
import app.repository.team.ObtainTeamInvitationLinkRepository.ObtainResult
import backend.BackendServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import crypto.CryptoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sync.repo.SrpSaltRepo
import sync.repo.UserProfileApiRepository
import sync.repo.UserProfileApiRepository.UserProfileResult
import java.security.MessageDigest
import java.util.concurrent.Executors

/** The app's REST repositories against the stand-in backend, signed in as a device of a new account. */
@RunWith(RobolectricTestRunner::class)
class BackendApiTest {

    /**
     * Recreated by signIn before every test and stopped by stop after it, so no account, team or
     * throttling state carries over between tests.
     */
    private lateinit var server: BackendServer
    /**
     * The login email, compared later with the profile's email and the team owner.
     */
    private val email = "ann@example.com"

    @Before
    fun signIn() {
        // Every address below comes from server.baseUrl(), so nothing depends on the argument
        // given here.
        server = BackendServer.start(0)
        // Both base URLs point at the same server, so the breach-range test at the end also talks
        // to it instead of a public service.
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl())
            .putString(RetrofitHelper.BREACH_CHECK_BASE_URL_KEY, server.baseUrl())
            .commit()
        // Login goes straight over HTTP rather than through an app repository, so the repositories
        // under test first run with a key they did not obtain themselves.
        val request = Request.Builder().url(server.baseUrl() + "api/v4/auth/login/")
            .post("""{"email":"$email","password":"secret-1"}""".toRequestBody("application/json".toMediaType())).build()
        // use closes the response after its body is read; body!! fails the setup if the login
        // answer has no body.
        val answer = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
        // The api_key object of the login answer carries both the username and the device key.
        storeDeviceKey(answer.getJSONObject("api_key").getString("username"), answer.getJSONObject("api_key").getString("key"))
    }

    /**
     * Stopping the server here frees it even when a test's assertion failed.
     */
    @After
    fun stop() = server.stop()

    /** Where AppStorage.getApiKey reads the signed-in device's key. */
    private fun storeDeviceKey(username: String, key: String) {
        val storage = AppStorage.getInstance().keyValueStorage
        storage.put(CryptoUtils.toHex("api_username"), username.toByteArray())
        storage.put(CryptoUtils.toHex("api_key"), key.toByteArray())
    }

    /**
     * A getter, so each repository is handed whatever ServiceLocator.INSTANCE holds at the moment
     * of the call.
     */
    private val settings get() = ServiceLocator.INSTANCE.apiKeyProvider

    @Test
    fun userProfileShowsNewAccountOnProTrial() = runBlocking {
        // A fresh repository is created for each request.
        val result = UserProfileApiRepository(settings, Dispatchers.IO, Gson()).requestUserProfile()

        // Both the cast and account!! throw if the answer is not a successful profile with an
        // account.
        val account = (result as UserProfileResult.Success).bulkAccountResponse.account!!
        assertEquals(email, account.email)
        assertEquals("Pro", account.planType)
        assertEquals("Trial", account.userType)
        assertEquals(true, account.authorizedFeatures!!.isEligibleForTrialExtend)

        // Only the key changes while the username stays a real account. The repository must report
        // Unauthorized rather than a generic failure.
        storeDeviceKey(email, "not-a-device-key")
        assertEquals(UserProfileResult.Unauthorized, UserProfileApiRepository(settings, Dispatchers.IO, Gson()).requestUserProfile())
    }

    @Test
    fun outdatedAppIsToldToUpdate() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Lowers the installed versionName through Robolectric's shadow package info, so the
        // request reports an old app. The backend's message must then name version 1.0.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "0.9"

        val result = UserProfileApiRepository(settings, Dispatchers.IO, Gson()).requestUserProfile()

        assertTrue((result as UserProfileResult.AppOutdatedError).message.contains("Update to 1.0"))
    }

    @Test
    fun srpSaltOfTheAccount() = runBlocking {
        // The suspend call and the blocking call must agree on the salt and the identifier, which
        // shows the salt is fixed per account and not drawn per request.
        val first = SrpSaltRepo(settings, Dispatchers.IO, Gson()).requestSrpSalt() as SrpSaltRepo.SrpSaltResult.Success
        val again = SrpSaltRepo(settings, Dispatchers.IO, Gson()).requestSrpSaltBlocking() as SrpSaltRepo.SrpSaltResult.Success
        assertEquals(16, first.salt.size)
        assertTrue(first.salt.contentEquals(again.salt))
        assertEquals(first.identifier, again.identifier)

        storeDeviceKey(email, "not-a-device-key")
        // With the bad key, the refusal text from the server reaches the caller unchanged in
        // details.
        val refused = SrpSaltRepo(settings, Dispatchers.IO, Gson()).requestSrpSalt()
        assertEquals("Invalid token.", (refused as SrpSaltRepo.SrpSaltResult.Failure).details)
    }

    @Test
    fun proTrialExtendsOnce() = runBlocking {
        val extension = RequestProTrialExtensionRepository()
        // The validUntil from the extension must match the profile's currentPeriod.until, read
        // afterwards.
        val validUntil = (extension.requestProTrialExtension() as ProTrialExtensionResult.Success).validUntil

        val account = (UserProfileApiRepository(settings, Dispatchers.IO, Gson()).requestUserProfile() as UserProfileResult.Success)
            .bulkAccountResponse.account!!
        assertEquals(validUntil, account.currentPeriod!!.until)
        // After one extension, the profile no longer offers the trial extension, and a second
        // request fails with the server's message.
        assertEquals(false, account.authorizedFeatures!!.isEligibleForTrialExtend)
        assertEquals(ProTrialExtensionResult.Failed("The trial has already been extended."), extension.requestProTrialExtension())
    }

    @Test
    fun teamTrialWithInvitationsAndLink() = runBlocking {
        // A single-thread dispatcher for ListTeamMembersRepository, closed at the end of this
        // test.
        val network = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        // The team is created with bob already invited, which is why inviting bob again below
        // fails while carol succeeds.
        val created = IxteLixCreateApiRepository(settings, Dispatchers.IO).createIxteLix("Ops", listOf("bob@example.com"))
        val team = (created as IxteLixCreateApiRepository.CreateIxteLixResult.Success).createTeamResponse.team!!
        assertEquals(email, team.owner)
        assertTrue(team.isOwner)

        val invites = InviteTeamMemberApiRepository(settings, Dispatchers.IO)
        assertTrue(invites.sendInviteTeamMember(team.id.toString(), "carol@example.com") is InviteTeamMemberApiRepository.InviteResult.Success)
        // The Failed case carries the server's error text, matched on a fragment.
        val again = invites.sendInviteTeamMember(team.id.toString(), "bob@example.com") as InviteTeamMemberApiRepository.InviteResult.Failed
        assertTrue(again.error.contains("already been invited"))

        assertTrue(ListTeamMembersRepository(settings, network).listTeamMembers() is ListTeamMembersRepository.ListTeamMembersResult.Success)
        assertTrue(ListPendingInvitesApiRepository(settings, Dispatchers.IO).listPendingInvites() is ListPendingInvitesApiRepository.ListPendingInvitesResult.Success)

        val link = ObtainTeamInvitationLinkRepository()
        // The invitation URL must be rooted at the test server's base URL.
        val url = (link.obtainTeamInvitationLink() as ObtainResult.Success).url
        assertTrue(url.startsWith(server.baseUrl() + "teams/join/"))
        // The first call plus these four make five successful requests. The sixth must answer
        // ThrottlingError with a wait between 1 and 60 seconds.
        repeat(4) { link.obtainTeamInvitationLink() }
        val throttled = link.obtainTeamInvitationLink() as ObtainResult.ThrottlingError
        assertTrue(throttled.seconds in 1..60)
        network.close()
    }

    @Test
    fun breachRangeLookupFindsKnownPassword() {
        // Uppercase hex SHA-1, two digits per byte, so 40 characters. Only the first 5 are sent as
        // the range prefix, and the other 35 are searched for in the answer.
        fun sha1(text: String) = MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
        val api = RetrofitHelper.getHaveIBeenPwnedRestInterface()

        val breached = sha1("password")
        // A listed suffix is followed by ":" in the range body; body!! fails the test on an empty
        // answer.
        assertTrue(api.requestHashes(breached.substring(0, 5)).execute().body()!!.contains(breached.substring(5) + ":"))
        val unknown = sha1("correct horse battery staple 7f3a")
        // For a phrase absent from the data, its 35-character suffix must not appear anywhere in
        // the range answer.
        assertFalse(api.requestHashes(unknown.substring(0, 5)).execute().body()!!.contains(unknown.substring(5)))
    }
}
