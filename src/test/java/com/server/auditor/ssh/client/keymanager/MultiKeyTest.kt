/*
 * Checks the team multi-key editor against a local BackendServer. Each test calls signIn first. It
 * signs the owner in, adds a second device with a public key to the same account and optionally
 * starts a team. Then it posts one multi-key from that device and waits for a full sync so the app
 * holds it. openEditor reaches the editor through the drawer's Keys dialog, texts gathers the
 * visible strings of a view tree, and the server is stopped after each test.
 */
package com.server.auditor.ssh.client.keymanager

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import com.server.auditor.ssh.client.sharing.TeamOwner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The team multi-key editor, opened from the keys of the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class MultiKeyTest {
    private val app get() = App.getInstance()
    private lateinit var server: BackendServer
    /**
     * API key of the second device, used to upload multi-keys and read them back from the server
     * as that device.
     */
    private lateinit var laptop: ApiKey

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The owner signs in on "phone"; "laptop", a device of the same account, shares a multi-key. */
    private fun signIn(startTeam: Boolean) {
        server = BackendServer.start(0)
        TeamOwner.signIn(server)
        val laptopDevice = server.addDevice(server.findAccount("owner@example.org"), "laptop")
        laptopDevice.publicKey = "ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIlaptop laptop"
        laptopDevice.publicKeyGeneratedAt = "2026-12-01T10:00:00Z"
        laptop = ApiKey("owner@example.org", laptopDevice.apiKey)
        if (startTeam) TeamOwner.startTeam()
        val multiKey = BulkModel.BulkItem().apply { localId = 1; content = JsonObject().apply { addProperty("label", "Ops key") } }
        // Uploaded as a one-item multi_keys set with no deletions; the join makes the full sync
        // finish before the editor opens.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface(laptop).postBulk(BulkModel().apply { sets = mapOf("multi_keys" to listOf(multiKey)); deletedSets = emptyMap() }) }
        runBlocking { app.syncServiceHelper.startFullSync().join() }
    }

    @After
    fun stop() = server.stop()

    /** Main screen -> drawer "Keys" -> the synced multi-key's row; the editor waits for the team's keys. */
    private fun openEditor(): EditMultiKeyActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.keys, 0)
        idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The row is found by comparing each adapter item with the multi-key's label; first throws
        // if the sync didn't bring it in.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Ops key" }
        list.performItemClick(list, row, row.toLong())
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(EditMultiKeyActivity::class.java.name, intent.component?.className)
        // visible() attaches the activity to a window, which the isShown checks below rely on.
        return Robolectric.buildActivity(EditMultiKeyActivity::class.java, intent).setup().visible().get()
    }

    /**
     * Walks the tree depth first and keeps text only from shown TextViews, so buttons and edit
     * fields count and hidden views are skipped.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theOwnerSeesEachDevicesKeyCopiesAndExportsThemAndRenamesTheMultiKey() {
        signIn(startTeam = true)
        val editor = openEditor()
        val copy = editor.findViewById<View>(R.id.copy_keys_button)
        waitUntil { copy.isShown }
        val list = editor.findViewById<RecyclerView>(R.id.public_keys_list)
        // A RecyclerView creates item views only when laid out, so it gets a fixed size large
        // enough for every row before texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        // Expected: the owner marked "(me)", a count of 2, each device by name, phone with a
        // Pending status and laptop with its formatted key date.
        assertTrue(shown.toString(), shown.containsAll(listOf("owner@example.org (me)", "2", "phone", "Pending", "laptop", "Dec 01, 2026")))

        copy.performClick()
        idle()
        val clipboard = editor.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIlaptop laptop", clipboard.primaryClip!!.getItemAt(0).text.toString())

        editor.findViewById<View>(R.id.export_snippet_button).performClick()
        idle()
        val snippet = app.snippetDBAdapter.getDBItemByLabel(editor.getString(R.string.multikey_edit_public_keys_exporting_snippet_name))!!
        // The snippet script holds the laptop key on a line of its own, and the button then shows
        // the update wording.
        assertTrue(snippet.script, snippet.script.contains("\nssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIlaptop laptop\n"))
        assertEquals(editor.getString(R.string.multikey_edit_public_keys_update_exporting_snippet), editor.findViewById<TextView>(R.id.export_snippet_button).text.toString())

        editor.findViewById<TextView>(R.id.label_edit_text).text = "Team key"
        shadowOf(editor).clickMenuItem(R.id.save)
        waitUntil { editor.isFinishing }
        assertEquals("Team key", app.multiKeyDBAdapter.itemListWhichNotDeleted.single().label)
        // The rename is checked first in the local multi-key adapter. The server is then polled
        // with empty bulk posts sent as the laptop device until the returned set carries the new
        // label.
        waitUntil {
            val seen = runBlocking { RetrofitHelper.getAuthSyncRestInterface(laptop).postBulk(BulkModel().apply { sets = emptyMap(); deletedSets = emptyMap() }) }.body()!!
            seen.sets["multi_keys"]!!.single().content["label"].asString == "Team key"
        }
    }

    @Test
    fun withoutATeamTheKeysCannotBeLoadedAndTheLabelIsOnlyShown() {
        signIn(startTeam = false)
        val editor = openEditor()
        // Without a team an error label appears and no copy or label editing is offered; the label
        // is only displayed as text.
        waitUntil { editor.findViewById<View>(R.id.error_label).isShown }
        assertFalse(editor.findViewById<View>(R.id.copy_keys_button).isShown)
        assertFalse(editor.findViewById<View>(R.id.edit_label_layout).isShown)
        assertEquals("Ops key", editor.findViewById<TextView>(R.id.label_text_view).text.toString())
    }
}
