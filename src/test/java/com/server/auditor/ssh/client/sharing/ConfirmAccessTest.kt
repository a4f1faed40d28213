/*
 * Starts a BackendServer before each test, signs a team owner in, and starts a team that invites
 * one address. A colleague device for that address then accepts the invitation over HTTP, so the
 * owner has one member waiting for access. Each test opens the main screen and polls until the
 * confirm-access pop-up has a view. It then either confirms from the pop-up and expects no members
 * to be left waiting, or confirms over the API first, so that the pop-up's confirm shows the
 * refusal text and is then snoozed.
 */
package com.server.auditor.ssh.client.sharing

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import confirmaccess.ConfirmAccessPopUpFragment
import inapp.router.InAppMessageActionRouter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** A team owner is asked, on the main screen, to confirm the access of a colleague who joined the team. */
@RunWith(RobolectricTestRunner::class)
class ConfirmAccessTest {
    private lateinit var server: BackendServer
    private lateinit var owner: BackendServer.Device

    @Before
    fun startATeamThatAColleagueJoins() {
        server = BackendServer.start(0)
        owner = TeamOwner.signIn(server)
        TeamOwner.startTeam(listOf("dev@example.org"))
        val colleague = server.addDevice(server.account("dev@example.org", "pw"), "laptop")
        // The owner's pop-up depends on this acceptance, so anything other than status 200 fails
        // set-up.
        assertEquals(200, call("POST", "api/v4/teams/invitations/accept/", colleague))
    }

    @After
    fun stop() = server.stop()

    /**
     * Sends one request authenticated by the device's api key in a DeviceToken header. Only POST
     * writes a body, which defaults to an empty JSON object. The method returns the HTTP status
     * code.
     */
    private fun call(method: String, path: String, device: BackendServer.Device, body: String = "{}"): Int {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "DeviceToken " + device.apiKey)
        connection.setRequestProperty("Content-Type", "application/json")
        if (method == "POST") {
            // doOutput has to be set before outputStream is requested, or the body cannot be
            // written.
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode completes the exchange, and the connection is closed only after the
        // code is read.
        return connection.responseCode.also { connection.disconnect() }
    }

    private fun idleUntil(condition: () -> Boolean) {
        // The looper is idled before each check, with up to 500 rounds and 20 ms of sleep between
        // them. That is about 10 seconds of sleeping before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun popUpOn(activity: SshNavigationDrawerActivity) =
        activity.supportFragmentManager.findFragmentByTag(InAppMessageActionRouter.__GRANT_ACCESS_DIALOG_TAG__) as ConfirmAccessPopUpFragment?

    private fun waitingMembers() = runBlocking {
        // Reads the in-app messages from the backend through the app's sync REST interface, where
        // each entry is a member waiting for access. The !! operators fail the test if either the
        // interface or the body is missing.
        ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()!!.getInAppMessages().body()!!
    }

    @Test
    fun theOwnerConfirmsTheColleaguesAccessFromThePopUp() {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        // The loop waits for the fragment's view and not just the fragment, because requireView()
        // below needs the view.
        idleUntil { popUpOn(activity)?.view != null }
        val popUp = popUpOn(activity)!!.requireView()
        assertEquals("dev@example.org", popUp.findViewById<TextView>(R.id.member_username).text.toString())
        assertEquals("D", popUp.findViewById<TextView>(R.id.avatar_initials).text.toString())

        popUp.findViewById<View>(R.id.confirm_button).performClick()
        idleUntil { popUpOn(activity) == null }
        assertTrue(waitingMembers().isEmpty())
    }

    @Test
    fun anAccessConfirmedElsewhereWarnsAndCanBeSnoozed() {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()
        idleUntil { popUpOn(activity)?.view != null }
        val popUp = popUpOn(activity)!!.requireView()
        // single() fails unless exactly one member is waiting, and that member's id is then
        // confirmed directly as the owner.
        val colleagueId = waitingMembers().single().teamMemberUserId
        assertEquals(200, call("POST", "api/v4/teams/access/confirm/", owner, "{\"user_id\": $colleagueId}"))

        // The pop-up still offers the member whose access is already confirmed, so this confirm is
        // refused and shows the error text.
        popUp.findViewById<View>(R.id.confirm_button).performClick()
        val error = popUp.findViewById<TextView>(R.id.error_message)
        idleUntil { error.isShown }
        assertEquals(activity.getString(R.string.confirm_access_refused), error.text.toString())
        popUp.findViewById<View>(R.id.remind_later_button).performClick()
        // One idle is enough for "remind later" to remove the pop-up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(popUpOn(activity))
    }
}
