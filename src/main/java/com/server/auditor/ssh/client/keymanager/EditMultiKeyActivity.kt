/*
 * Looks up the multi-key named by the intent's id and closes at once when it is not found.
 * Otherwise it shows an `EditSshMultiKey` editor in the content frame, on the back stack. After
 * the activity is recreated, the fragment already in the frame is reused and given the key again
 * instead of adding a second one. The toolbar's save item calls the editor's `save`, and the
 * activity finishes once the back stack is empty.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.google.android.material.appbar.MaterialToolbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.app.App
import fragment.sshkeys.EditSshMultiKey

/** Hosts the team multi-key editor for the multi-key of the given local id; its save action saves the editor. */
class EditMultiKeyActivity : SshBaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbar_fragment_activity)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // `return finish()` calls `finish` and leaves `onCreate` before any fragment work.
        val multiKey = App.getInstance().multiKeyDBAdapter.getItemByLocalId(intent.getLongExtra(EXTRA_ID, -1L))
            ?: return finish()
        val restored = supportFragmentManager.findFragmentById(R.id.content_frame) as EditSshMultiKey?
        val editor = restored ?: EditSshMultiKey()
        editor.setMultiKey(multiKey)
        // This lets the fragment take part in the options menu alongside the activity's editor
        // menu.
        editor.setHasOptionsMenu(true)
        supportActionBar?.setTitle(editor.titleResId)
        // The editor closes by popping the back stack; the screen closes with it.
        supportFragmentManager.addOnBackStackChangedListener { if (supportFragmentManager.backStackEntryCount == 0) finish() }
        if (restored == null) {
            // The editor is added only on first creation, since a restored editor is already in
            // the frame.
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, editor).addToBackStack(null).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.editor_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            (supportFragmentManager.findFragmentById(R.id.content_frame) as EditSshMultiKey).save()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_ID = "multi_key_id"

        fun start(activity: Activity, id: Long) =
            activity.startActivity(Intent(activity, EditMultiKeyActivity::class.java).putExtra(EXTRA_ID, id))
    }
}
