/*
 * Runs the terminal screen's tab strip: it binds a TabLayout to a ViewPager, gives each tab a
 * custom view with a title and an option icon, colours tabs from a terminal color scheme, and
 * opens a per-tab context menu. refreshTabViews builds or reuses each tab's custom view and wires
 * the selected tab's icon to onTabOptionClick. That builds a ListPopupWindow whose items go
 * through handleMenuItemClick to clone, color scheme, rename or close actions. The field
 * tabContextMenu is shared state holding the open popup, which is cleared when the popup is
 * dismissed. The rename and scheme dialogs write straight into the fragment's Connection and then
 * refresh titles or colours.
 */
package ui.terminal

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.viewpager.widget.ViewPager
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.widget.ScrollableViewPager
import com.server.auditor.ssh.client.widget.TerminalTabLayout
import e2.HostBucketItem
import e2.SettingsStore
import utils.EventBus
import gg.QuickConnectState
import utils.ThemeHelper
import analytics.AnalyticsTracker
import terminal.TerminalSession
import types.ConnectionType
import sf.ColorSchemeAdapter
import sf.TerminalFragmentPagerAdapter
import java.util.ArrayList

/**
 * The root view group must contain the tab layout, quick connect and shadow views by id, because
 * init and most methods look them up there on every call rather than caching them.
 */
class TerminalTabsManager(
    private val rootViewGroup: ViewGroup,
    private val pagerAdapter: TerminalFragmentPagerAdapter
) {
    /**
     * Posted on EventBus each time a tab's option icon is clicked, before the menu opens; it
     * carries no data.
     */
    class TabsRefreshEvent

    /**
     * Only stored and read back through setEnabled and isEnabled; nothing in this class acts on
     * it.
     */
    private var enabled: Boolean = false

    /**
     * Read once, in init, to decide whether the tab area starts hidden.
     */
    private val quickConnectState = QuickConnectState()

    /**
     * Holds the popup that is currently showing, or null; handleMenuItemClick returns early when
     * it is null.
     */
    private var tabContextMenu: ListPopupWindow? = null

    /**
     * Applied to the text and icon of unselected tabs in refreshTabViews, while inactiveTabColor
     * is their background; both are resolved once from theme attributes in init.
     */
    private val activeTabTextColor: Int
    private val inactiveTabColor: Int

    // Tab context menu titles
    private val cloneTabTitle: String
    /**
     * handleMenuItemClick picks an action by comparing the clicked title with these strings, so if
     * two resolved to the same text, the earlier branch would always win.
     */
    private val colorSchemeTitle: String
    private val renameTabTitle: String
    private val closeTabTitle: String

    /**
     * Refreshes the app theme and recolours only the currently selected tab with the scheme's
     * background and foreground. When no tab is selected, selectedTabPosition is -1, getTabAt
     * returns null and no tab changes. The quick connect icon is then set again.
     */
    fun applyColorScheme(terminalColorScheme: SettingsStore) {
        val tabLayout = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout)
        App.getInstance().refreshTheme()
        val background = terminalColorScheme.getBackgroundColor(-1)
        val foreground = terminalColorScheme.getForegroundColor(-1, false)
        updateTabColors(tabLayout.selectedTabPosition, background, foreground)
        val quickConnectView: TextView = rootViewGroup.findViewById(R.id.terminal_quick_connect)
        setIconText(quickConnectView, R.drawable.ic_quick_connect_plus)
    }

    /**
     * Does nothing when the position has no tab or the tab has no custom view yet, for example
     * before refreshTabViews has installed one. The icon gets the colour both as a tint list and
     * as a color filter.
     */
    private fun updateTabColors(position: Int, tabColor: Int, tabTextColor: Int) {
        val tabLayout = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout)
        val tab = tabLayout.getTabAt(position)
        tab?.customView?.let { customView ->
            val terminalTabLayout = customView.findViewById<TerminalTabLayout>(R.id.terminal_tab_layout)
            val textView = terminalTabLayout.findViewById<TextView>(R.id.tab_label)
            val imageView = terminalTabLayout.findViewById<ImageView>(R.id.tab_option)
            
            terminalTabLayout.setTabColor(tabColor)
            imageView.imageTintList = ColorStateList.valueOf(tabTextColor)
            textView.setTextColor(tabTextColor)
            imageView.setColorFilter(tabTextColor)
        }
    }

    // Shows the icon in place of a single placeholder character
    private fun setIconText(textView: TextView, iconResId: Int) {
        // The span range 0..1 covers the whole one-character string, and EXCLUSIVE_EXCLUSIVE keeps
        // any text inserted at either edge from taking the image.
        val spannableBuilder = SpannableStringBuilder("g")
        val imageSpan = ImageSpan(rootViewGroup.context, iconResId)
        spannableBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Colours and titles are resolved once here, so later theme changes do not reach these fields.
     * Example: with tabs disabled and isHidden false, the condition is !(false || false), which is
     * true, so the whole tab area goes GONE right after the quick connect views were made visible.
     */
    init {
        activeTabTextColor = ThemeHelper.themeColor(rootViewGroup.context, R.attr.terminalTabTextColor)
        inactiveTabColor = ThemeHelper.themeColor(rootViewGroup.context, R.attr.terminalTabInactiveColor)
        cloneTabTitle = rootViewGroup.context.getString(R.string.clone_tab)
        colorSchemeTitle = rootViewGroup.context.getString(R.string.chooseColorScheme)
        renameTabTitle = rootViewGroup.context.getString(R.string.change_page_title_menu_item)
        closeTabTitle = rootViewGroup.context.getString(R.string.close)
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_layout).visibility = View.VISIBLE
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_shadow).visibility = View.VISIBLE
        if (!(App.getInstance().isTabsEnabled || quickConnectState.isHidden)) {
            setTabsVisibility(View.GONE)
        }
    }

    /**
     * Returns silently if the fragment or its connection is missing. selectedScheme is captured
     * when the dialog opens, so Reset goes back to the scheme in effect at that moment. Each grid
     * click applies at once to the live session, the selected tab and the terminal view; OK only
     * closes and keeps the last pick.
     */
    private fun showColorSchemeDialog(terminalSession: TerminalSession, position: Int) {
        val fragment = pagerAdapter.getTerminalFragment(position) ?: return
        val connection = fragment.connection ?: return
        val terminalView = fragment.binding.terminalView
        val selectedScheme = connection.colorScheme
        val dialogBuilder = MaterialAlertDialogBuilder(rootViewGroup.context).setTitle(R.string.chooseColorScheme)
        val contentView = LayoutInflater.from(rootViewGroup.context).inflate(R.layout.color_scheme_choose_dialog, rootViewGroup, false)
        val gridView: GridView = contentView.findViewById(R.id.scheme_grid_view)
        val adapter = ColorSchemeAdapter(rootViewGroup.context, HostBucketItem.colorSchemeNames.indexOf(selectedScheme))
        gridView.adapter = adapter
        dialogBuilder.setView(contentView)
        dialogBuilder.setNegativeButton(android.R.string.ok) { d, w -> d.cancel() }
        // The real listener is attached after show through getButton, because a listener set on
        // the builder would close the dialog on click.
        dialogBuilder.setNeutralButton(R.string.reset, null)
        val dialog = dialogBuilder.create()
        // getButton only returns the buttons once the dialog is shown, which is why the wiring
        // happens here.
        dialog.setOnShowListener {
            val resetButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            resetButton.setOnClickListener {
                adapter.updateSelection(HostBucketItem.colorSchemeNames.indexOf(selectedScheme))
                connection.colorScheme = selectedScheme
                val resetColorScheme = HostBucketItem.getColorScheme(connection.colorScheme)
                terminalSession.session.setColorScheme(resetColorScheme)
                applyColorScheme(resetColorScheme)
                terminalView.postInvalidate()
                adapter.notifyDataSetChanged()
                resetButton.isEnabled = false
            }
            resetButton.isEnabled = false
            // This position is the grid index into colorSchemeNames and shadows the tab position
            // parameter of the method.
            gridView.setOnItemClickListener { _, _, position, _ ->
                adapter.updateSelection(position)
                connection.colorScheme = HostBucketItem.colorSchemeNames[position]
                val colorScheme = HostBucketItem.getColorScheme(connection.colorScheme)
                terminalSession.session.setColorScheme(colorScheme)
                applyColorScheme(colorScheme)
                terminalView.postInvalidate()
                adapter.notifyDataSetChanged()
                AnalyticsTracker.getInstance().trackColorScheme(connection.colorScheme)
                // Reset is enabled only while the pick differs from the opening scheme; picking
                // the opening scheme again disables it.
                resetButton.isEnabled = HostBucketItem.colorSchemeNames[position] != selectedScheme
            }
        }
        dialog.show()
    }

    /**
     * The field is prefilled with the current tab title and selects all on focus, so typing
     * replaces it. On OK the text is stored unchanged as the connection alias, even if empty. The
     * session notification keyed by the connection id is updated, and refreshTabViews rereads
     * titles from the pager adapter.
     */
    private fun showRenameDialog(position: Int) {
        val fragment = pagerAdapter.getTerminalFragment(position) ?: return
        val connection = fragment.connection ?: return
        val titleStr = fragment.requireContext().getString(R.string.change_page_title_menu_item)
        val dialogBuilder = MaterialAlertDialogBuilder(rootViewGroup.context).setTitle(titleStr)
        val contentView = LayoutInflater.from(rootViewGroup.context).inflate(R.layout.change_page_title_dialog, rootViewGroup, false)
        val editText = contentView.findViewById<EditText>(R.id.text)
        editText.append(pagerAdapter.getTabTitle(position))
        editText.setSelectAllOnFocus(true)
        dialogBuilder.setView(contentView)
        dialogBuilder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, whichButton ->
            dialog.dismiss()
        } as DialogInterface.OnClickListener)
        dialogBuilder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, whichButton ->
            connection.alias = editText.text.toString()
            SessionManager.getInstance().updateNotification(connection.id.toInt())
            refreshTabViews()
        } as DialogInterface.OnClickListener)
        val dialog = dialogBuilder.create()
        val window = dialog.window
        // Asks for the soft keyboard to be visible when the dialog window gets focus.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Dismisses the popup first and does nothing if it is already gone. Dispatch is by title
     * rather than index, because the clone item is missing for serial connections and the indices
     * shift. The clone gets a null uuid before being queued as a new session. The color scheme
     * action needs a live session; close disconnects by session id.
     */
    private fun handleMenuItemClick(
        sessionId: Int,
        connection: Connection?,
        tabContextMenuTitles: List<String>,
        menuListPosition: Int,
        position: Int
    ) {
        val popupWindow = tabContextMenu ?: return
        popupWindow.dismiss()
        val terminalSession = SessionManager.getInstance().getTerminalSession(sessionId)
        when (tabContextMenuTitles[menuListPosition]) {
            cloneTabTitle -> {
                val clonedConnection = connection?.cloneConnection()
                if (clonedConnection != null) {
                    clonedConnection.uuid = null
                    TerminalConnectionManager.enqueueStartTerminalSession(clonedConnection)
                }
            }
            colorSchemeTitle -> {
                if (terminalSession != null) {
                    showColorSchemeDialog(terminalSession, position)
                }
            }
            renameTabTitle -> {
                showRenameDialog(position)
            }
            closeTabTitle -> {
                SessionManager.getInstance().disconnectTerminalSession(sessionId)
            }
        }
    }

    fun setAddClickListener(onClickListener: View.OnClickListener) {
        rootViewGroup.findViewById<KeyTextView>(R.id.terminal_quick_connect).setOnClickListener(onClickListener)
    }

    /**
     * Any exception from setupWithViewPager is printed and swallowed, whereas
     * attachScrollableViewPager lets it propagate.
     */
    fun attachViewPager(viewPager: ViewPager) {
        try {
            rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).setupWithViewPager(viewPager)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * The TabLayout's first child is its tab strip. Each strip child is paired with the Tab of the
     * same index, and an existing custom view is reused or tab_indicator_custom is inflated.
     * Titles always come from the pager adapter. Selected-tab colours are left to
     * applyColorScheme.
     */
    fun refreshTabViews() {
        val layoutInflater = LayoutInflater.from(rootViewGroup.context)
        // If the TabLayout has no first child or it is not a ViewGroup, nothing is refreshed.
        val tabStrip = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getChildAt(0) as? ViewGroup ?: return
        tabStrip.setPadding(0, 0, 0, 0)
        val childCount = tabStrip.childCount
        var i = 0
        while (i < childCount) {
            val tabView = tabStrip.getChildAt(i)
            val tab: TabLayout.Tab? = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getTabAt(i)
            if (tab != null && tabView != null) {
                val customView = if (tab.customView != null) {
                    tab.customView!!
                } else {
                    layoutInflater.inflate(R.layout.tab_indicator_custom, tabStrip, false)
                }
                tab.customView = customView
                val terminalTabLayout = customView.findViewById<TerminalTabLayout>(R.id.terminal_tab_layout)
                val textView = terminalTabLayout.findViewById<TextView>(R.id.tab_label)
                val imageView = terminalTabLayout.findViewById<ImageView>(R.id.tab_option)
        
                textView.text = pagerAdapter.getTabTitle(i)
                if (tab.isSelected) {
                    // Only the selected tab's icon opens the context menu.
                    imageView.setOnClickListener(createTabOptionListener(i, imageView))
                } else {
                    // On an unselected tab the icon only selects that tab, and theme colours
                    // replace any scheme colours left over from when it was selected.
                    imageView.setOnClickListener { v -> onTabCloseClicked(tab, v) }
                    imageView.setColorFilter(activeTabTextColor)
                    textView.setTextColor(activeTabTextColor)
                    terminalTabLayout.setTabColor(inactiveTabColor)
                }
            }
            i++
        }
    }

    /**
     * Shows or hides the tab background, the tab layout, the quick connect shadow and the quick
     * connect layout together.
     */
    fun setTabsVisibility(visibility: Int) {
        rootViewGroup.findViewById<View>(R.id.tabs_background_view).visibility = visibility
        rootViewGroup.findViewById<View>(R.id.terminal_tab_layout).visibility = visibility
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_shadow).visibility = visibility
        rootViewGroup.findViewById<View>(R.id.terminal_quick_connect_layout).visibility = visibility
    }

    /**
     * Only selects the tab; the view argument is unused.
     */
    private fun onTabCloseClicked(tab: TabLayout.Tab, view: View) {
        tab.select()
    }

    /**
     * Always called with this manager as ttm. It returns early if the fragment is gone, and
     * clicking while the menu is showing just closes it. Otherwise a modal popup is anchored to
     * the icon, with its width taken from a dimension resource.
     */
    private fun onTabOptionClick(ttm: TerminalTabsManager, position: Int, anchorView: View, clickedView: View) {
        EventBus.getDefault().post(TabsRefreshEvent())

        val fragment = ttm.pagerAdapter.getTerminalFragment(position) ?: return
        val sessionId = fragment.sessionId

        // dismiss fires the dismiss listener set below, which sets the field back to null.
        if (ttm.tabContextMenu != null && ttm.tabContextMenu!!.isShowing) {
            ttm.tabContextMenu?.dismiss()
            return
        }

        ttm.tabContextMenu = ListPopupWindow(ttm.rootViewGroup.context).also {
            it.setBackgroundDrawable(ColorDrawable(ThemeHelper.themeColor(ttm.rootViewGroup.context, R.attr.terminalTabColor)))
        }
        ttm.tabContextMenu!!.isModal = true

        val connection = fragment.connection
        val terminalName = connection?.type
        val contextMenuTitles = ttm.buildMenuItems(terminalName)
        // The callback reads fragment.connection again at click time, while the menu items were
        // built from the connection read at open time.
        val contextMenuAdapter = TabContextMenuAdapter(ttm.rootViewGroup.context, contextMenuTitles) { menuListPosition ->
            ttm.handleMenuItemClick(sessionId, fragment.connection, contextMenuTitles, menuListPosition, position)
        }
        ttm.tabContextMenu!!.apply {
            this.anchorView = anchorView
            setContentWidth(ttm.rootViewGroup.context.resources.getDimension(R.dimen.tab_context_menu_width).toInt())
            setAdapter(contextMenuAdapter)
            // The listener removes itself and clears the field, so the next icon click creates a
            // fresh popup.
            setOnDismissListener {
                this.setOnDismissListener(null)
                ttm.tabContextMenu = null
            }
            show()
        }
    }

    /**
     * Example: a serial connection gives three items (scheme, rename, close); any other type, or
     * null, gives four with clone first.
     */
    private fun buildMenuItems(terminalName: ConnectionType?): List<String> {
        val contextMenuTitles = ArrayList<String>()
        if (terminalName != ConnectionType.serial) {
            contextMenuTitles.add(cloneTabTitle)
        }
        contextMenuTitles.add(colorSchemeTitle)
        contextMenuTitles.add(renameTabTitle)
        contextMenuTitles.add(closeTabTitle)
        return contextMenuTitles
    }

    private fun createTabOptionListener(position: Int, view: View): View.OnClickListener {
        // The captured view becomes the popup anchor; the clicked view v is passed along but not
        // used.
        return View.OnClickListener { v -> onTabOptionClick(this@TerminalTabsManager, position, view, v) }
    }

    fun attachScrollableViewPager(viewPager: ScrollableViewPager) {
        rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).setupWithViewPager(viewPager)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Only selects the tab at that position; an out-of-range position gives a null tab and nothing
     * happens.
     */
    fun closeTabAt(position: Int) {
        val tab = rootViewGroup.findViewById<TabLayout>(R.id.terminal_tab_layout).getTabAt(position)
        tab?.select()
    }
}
