/*
 * Provides helpers that let the sharing tests act as a team owner. signIn points the app's sync
 * base URL at the given server, registers a device for the owner account and stores the account
 * name and that device's API key under AppStorage's API entries. teamJoinedBy and call talk to the
 * server directly over HTTP with a device token, bypassing the app, while startTeam runs the app's
 * own team-creation flow; TeamSharingTest calls startTeam right after signIn. seal builds an
 * encrypted team key blob. HostsSection drives a running main screen's hosts list: it lays the
 * list out, finds rows by header text and clicks visible text in the window.
 */
package com.server.auditor.ssh.client.sharing

import account.repository.IxteLixAccountInfoSaveRepository
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.repository.team.IxteLixCreateApiRepository
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.valmenex.termius.libtermius.crypto.CryptoSystem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nd.TeamCreationInteractor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test setup: owner@example.org signed in on this device ("phone") against [server]. */
object TeamOwner {
    /**
     * The base URL is committed before the credentials are stored; the returned device's apiKey is
     * the one saved locally.
     */
    fun signIn(server: BackendServer): BackendServer.Device {
        val storage = AppStorage.getInstance()
        storage.insensitiveKeyValueRepository.edit().putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl()).commit()
        val phone = server.addDevice(server.account("owner@example.org", "secret"), "phone")
        // Both values are stored as the raw bytes of their strings.
        storage.keyValueStorage.put(AppStorage.API_USERNAME, "owner@example.org".toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, phone.apiKey.toByteArray())
        return phone
    }

    /** owner@example.org (device "phone", returned) starts the team "Ops" inviting [member], who joins it on a laptop that reads the account. */
    fun teamJoinedBy(server: BackendServer, member: BackendServer.Account): BackendServer.Device {
        val phone = server.addDevice(server.account("owner@example.org", "secret"), "phone")
        // The member's email is interpolated into the JSON without escaping. Each step asserts
        // success, so a step out of order fails with the server's response body.
        call(server, phone, "api/v4/teams/trial/", """{"name":"Ops","invites":[{"email":"${member.email}"}]}""")
        val laptop = server.addDevice(member, "laptop")
        call(server, laptop, "api/v4/teams/invitations/accept/", "{}")
        // No body is given, so this request is a GET.
        call(server, laptop, "api/v4/account/")
        return phone
    }

    /** [device]'s POST of [json] to the stand-in (a GET without it), which must succeed. */
    fun call(server: BackendServer, device: BackendServer.Device, path: String, json: String? = null) {
        // The path is appended to baseUrl as is, and the device authenticates by its API key as a
        // DeviceToken.
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", "DeviceToken " + device.apiKey)
        // The POST is set only when JSON is given; otherwise OkHttp's default GET is used.
        json?.let { request.post(it.toRequestBody("application/json".toMediaType())) }
        // The response body becomes the failure message, and use closes the response either way.
        OkHttpClient().newCall(request.build()).execute().use { assertTrue(it.body!!.string(), it.isSuccessful) }
    }

    /** [teamKey] sealed, as an owner's device does, with the box key of one side's public and the other's private key. */
    fun seal(teamKey: ByteArray, publicKey: ByteArray, privateKey: ByteArray): ByteArray {
        // A fresh random 12-byte nonce is drawn on each call.
        val nonce = ByteArray(12).also { java.security.SecureRandom().nextBytes(it) }
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        // The AES key is whatever CryptoSystem.sharedKey derives from the key pair; the
        // authentication tag is 128 bits.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(CryptoSystem.sharedKey(publicKey, privateKey), "AES"),
            javax.crypto.spec.GCMParameterSpec(128, nonce))
        // The result is the nonce followed by the ciphertext with the 16-byte tag appended, so a
        // 32-byte team key seals to 12 + 32 + 16 = 60 bytes.
        return nonce + cipher.doFinal(teamKey)
    }

    /** The signed-in owner starts a team trial, inviting [invites]. */
    fun startTeam(invites: List<String> = emptyList()) = runBlocking {
        // A refusal or network failure from createTeam throws an AssertionError; runBlocking holds
        // the caller until createTeam returns.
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

/** Test driver of the main screen's hosts section: its rows and the selection bar's actions. */
class HostsSection(val activity: Activity) {
    /**
     * Runs every task already queued on Robolectric's paused main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView bind its visible
     * rows. Rows beyond that height are not searched, and first throws if no row's header matches.
     */
    fun row(text: String): View = activity.findViewById<RecyclerView>(R.id.recycler_view).let { list ->
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.header_text)?.text?.toString() == text }
    }

    /**
     * Searches the window depth first for a shown TextView whose text equals the string resource;
     * the first match is clicked, and the !! fails if none exists.
     */
    fun action(title: Int) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == activity.getString(title) && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
        idle()
    }

    /** Long-presses the group's row and picks "Share with team": the dialog that asks. */
    fun share(group: String): AlertDialog {
        // Idling first lets the list load before its rows are searched; the long press starts
        // selection so that the share action shows.
        idle()
        row(group).performLongClick()
        idle()
        action(R.string.share_group)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
}
