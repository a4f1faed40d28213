package com.server.auditor.ssh.client.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import crypto.CryptoUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account screen of a signed-in account against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {

    private lateinit var server: BackendServer
    private val email = "ann@example.com"

    @Before
    fun signIn() {
        server = BackendServer.start(0)
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(RetrofitHelper.SYNC_BASE_URL_KEY, server.baseUrl())
            .commit()
        val request = Request.Builder().url(server.baseUrl() + "api/v4/auth/login/")
            .post("""{"email":"$email","password":"secret-1"}""".toRequestBody("application/json".toMediaType())).build()
        val apiKey = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("api_key")
        AppStorage.getInstance().keyValueStorage.apply {
            put(CryptoUtils.toHex("api_username"), apiKey.getString("username").toByteArray())
            put(CryptoUtils.toHex("api_key"), apiKey.getString("key").toByteArray())
        }
    }

    @After
    fun stop() = server.stop()

    private fun openAccountScreen() =
        Robolectric.buildActivity(
            FragmentNavigationContainerActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), FragmentNavigationContainerActivity::class.java).setAction("accountFlow")
        ).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun verifyEmailAsksTheBackendToSendTheMail() {
        val activity = openAccountScreen()
        assertEquals(email, activity.findViewById<TextView>(R.id.title).text.toString())
        val verify = activity.findViewById<TextView>(R.id.verify_email_item)
        assertEquals(View.VISIBLE, verify.visibility)

        verify.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mails = { server.account(email, "secret-1").data["verification_mails"] }
        val end = System.currentTimeMillis() + 5000
        while (mails() == null && System.currentTimeMillis() < end) Thread.sleep(20)

        assertEquals(1, mails())
    }
}
