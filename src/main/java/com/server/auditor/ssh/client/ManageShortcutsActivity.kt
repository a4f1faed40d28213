/*
 * Shows the shortcut management screen: it applies the stored theme, inflates the layout with its
 * drawer locked closed, gives the toolbar an up arrow, places a ShortcutsFragment in content_frame
 * and then sends an analytics event. Home presses reach the base class, which finishes the
 * activity with a cancelled result.
 */
package com.server.auditor.ssh.client

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.server.auditor.ssh.client.app.TermiusStorage
import shortcuts.ShortcutsFragment
import utils.ThemeHelper
import app.viewbinding.ActivityManageShortcutsBinding

class ManageShortcutsActivity : SshBaseFragmentActivity() {
    private val shortcutsHelper = AnalyticsTracker.getInstance()

    private lateinit var binding: ActivityManageShortcutsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that every view created afterwards uses
        // it.
        ThemeHelper.applyTheme(this, TermiusStorage.getInstance().themeMode)

        super.onCreate(savedInstanceState)

        binding = ActivityManageShortcutsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // While locked closed, the drawer cannot be swiped open on this screen.
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        setupToolbar()

        val sshcopyFragment = ShortcutsFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, sshcopyFragment)
            .commit()

        shortcutsHelper.sendManageShortcutsOpenedEvent()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
    }
}
