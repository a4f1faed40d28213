/*
 * Shows the open terminal sessions in a pager, with a tab manager keeping the tabs in step with
 * the adapter's pages. Session ids are read from SessionManager by page position. An intent picks
 * the page of its session id, both at creation and when the running activity gets a new intent.
 * While started, the activity listens on the event bus: each connections update refreshes the
 * pages and closes the screen once none are left, and the tab bar takes the colour scheme of the
 * shown session. Back goes to the panels first, and the activity handles it only when hide returns
 * false.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.widget.ScrollableViewPager
import com.valmenex.termius.libtermius.wrappers.SessionManager
import e2.HostBucketItem
import events.ConnectionsUpdatedEvent
import org.greenrobot.eventbus.Subscribe
import panel.TerminalPanels
import org.greenrobot.eventbus.ThreadMode
import sf.TerminalFragmentPagerAdapter
import ui.terminal.TerminalTabsManager
import utils.EventBus

/**
 * The terminal screen: a tab and a page per open session. It closes when the last session is
 * closed; its "+" goes back to the main screen to start another connection.
 */
class TerminalActivity : AppCompatActivity() {

    private lateinit var pager: ScrollableViewPager
    private lateinit var pagerAdapter: TerminalFragmentPagerAdapter
    private lateinit var tabsManager: TerminalTabsManager
    private lateinit var panels: TerminalPanels

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terminal_activity)
        pager = findViewById(R.id.terminal_view_pager)
        pagerAdapter = TerminalFragmentPagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        tabsManager = TerminalTabsManager(findViewById<ViewGroup>(R.id.terminal_root), pagerAdapter)
        tabsManager.setEnabled(true)
        tabsManager.attachScrollableViewPager(pager)
        tabsManager.setAddClickListener { finish() }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showTabs()
        })
        selectSession(intent)
        // The panels find the shown session on demand: the lambda maps the current page to its
        // session id, or to null when the position is past the end of the list.
        panels = TerminalPanels(this, R.id.terminal_panel_container) {
            SessionManager.getInstance().terminalSessionIds.getOrNull(pager.currentItem)
        }
        findViewById<View>(R.id.terminal_snippets_button).setOnClickListener { panels.showSnippets() }
        findViewById<View>(R.id.terminal_history_button).setOnClickListener { panels.showHistory() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!panels.hide()) super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The refresh comes first so that a page for a newly opened session exists before
        // selectSession looks up its position.
        pagerAdapter.refresh()
        selectSession(intent)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // Events posted while the activity is stopped are missed, so each start runs one refresh
        // by hand.
        onConnectionsUpdated(ConnectionsUpdatedEvent())
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    private fun selectSession(intent: Intent) {
        // The extra defaults to -1 when absent, and only a non-negative position moves the pager,
        // without animation.
        val position = pagerAdapter.positionOf(intent.getIntExtra(EXTRA_SESSION_ID, -1))
        if (position >= 0) pager.setCurrentItem(position, false)
        showTabs()
    }

    private fun showTabs() {
        tabsManager.refreshTabViews()
        val sessionId = SessionManager.getInstance().terminalSessionIds.getOrNull(pager.currentItem) ?: return
        val session = SessionManager.getInstance().getTerminalSession(sessionId) ?: return
        // The session's own scheme wins; without one, the scheme named by its connection is looked
        // up instead.
        tabsManager.applyColorScheme(session.session.colorScheme ?: HostBucketItem.getColorScheme(session.connection.colorScheme))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionsUpdated(event: ConnectionsUpdatedEvent) {
        pagerAdapter.refresh()
        if (pagerAdapter.count == 0) {
            finish()
        } else {
            showTabs()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabsRefresh(event: TerminalTabsManager.TabsRefreshEvent) {
        tabsManager.refreshTabViews()
    }

    companion object {
        const val EXTRA_SESSION_ID = "session_id"
    }
}
