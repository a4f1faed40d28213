package com.server.auditor.ssh.client.navigation

import account.interactor.AccountStateLoader
import account.interactor.UserAccountInteractorImpl
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import app.navdrawer.DrawerHeaderController
import app.snippets.ui.SnippetListFragment
import app.snippets.ui.SnippetsSectionListener
import billing.SubscriptionPresenter
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingDestinationHostRemoteRuleScreen
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.fragments.hostngroups.HostsFragment
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.keymanager.KeysDialog
import com.server.auditor.ssh.client.ManageShortcutsActivity
import com.server.auditor.ssh.client.help.KeyboardActivity
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFragment
import com.server.auditor.ssh.client.settings.SyncSettingsActivity
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import connections.ConnectionsSection

/**
 * The main screen: a toolbar over the current section and the navigation drawer that picks the
 * section.
 */
class SshNavigationDrawerActivity : SshBaseFragmentActivity() {

    private val navHeaderViewModel: NavHeaderViewModel by ViewModelLazy(
        NavHeaderViewModel::class,
        ViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        CreationExtrasProvider(null, this)
    )

    private val sectionIds = setOf(
        R.id.hosts, R.id.connections, R.id.history, R.id.port_forwarding, R.id.snippets, R.id.sftp, R.id.team,
        R.id.invite_colleagues, R.id.debug_panel
    )
    private var billingHelper: SubscriptionPresenter? = null
    private lateinit var drawerHeaderController: DrawerHeaderController
    private lateinit var userAccountInteractor: AccountStateLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_navigation_drawer_activity)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        applyContentInsets(drawerLayout, findViewById(R.id.main_content))
        navHeaderViewModel.billingHelperMutableLiveData.observe(this) { billingHelper = it }

        val navigationView = findViewById<NavigationView>(R.id.navigation_view)
        navigationView.menu.findItem(R.id.debug_panel).isVisible = com.server.auditor.ssh.client.app.TermiusApplication.isDebugBuild()
        navigationView.setNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.sync_settings) startActivity(Intent(this, SyncSettingsActivity::class.java))
            if (item.itemId == R.id.keys) KeysDialog.show(this)
            if (item.itemId == R.id.manage_shortcuts) startActivity(Intent(this, ManageShortcutsActivity::class.java))
            if (item.itemId == R.id.keyboard_diagnostics) startActivity(Intent(this, KeyboardActivity::class.java))
            if (item.itemId == R.id.help_desk) startActivity(Intent(this, com.server.auditor.ssh.client.help.HelpDeskActivity::class.java))
            if (item.itemId == R.id.snippets) showSnippets()
            if (item.itemId == R.id.port_forwarding) showStep(PortForwardingDestinationHostRemoteRuleScreen())
            if (item.itemId == R.id.hosts) showSection(HostsFragment())
            if (item.itemId == R.id.connections) showSection(ConnectionsSection.newFragment(this))
            if (item.itemId == R.id.history) showSection(ConnectionsSection.newHistoryFragment(this))
            if (item.itemId == R.id.sftp) showSection(SftpFragment())
            // A signed-in account without a team is offered the team trial there.
            val teamTrial = TermiusStorage.getInstance().let { it.isLoggedIn && !it.hasTeam() }
            if (item.itemId == R.id.team) showSection(if (teamTrial) TeamTrialViaSharingFragment() else app.navigation.args.WhoIsInTermiusFragment())
            if (item.itemId == R.id.share_groups) CredentialsSharingActivity.startGroupPicker(this)
            if (item.itemId == R.id.invite_colleagues) showSection(com.server.auditor.ssh.client.fragments.team.InviteColleaguesScreen())
            if (item.itemId == R.id.debug_panel) showSection(com.server.auditor.ssh.client.debug.DebugPanelFragment())
            // A section shown in the content frame names the toolbar as its drawer item does.
            if (item.itemId in sectionIds) title = item.title
            drawerLayout.closeDrawer(GravityCompat.START)
            true
        }
        drawerHeaderController = DrawerHeaderController(
            this,
            navigationView,
            navigationView,
            { openAccountOrExpiringTeamTrial() },
            { startActivity(Intent(this, LoginActivity::class.java)) },
            { drawerLayout.closeDrawer(GravityCompat.START) }
        )
        val storage = TermiusStorage.getInstance()
        userAccountInteractor = UserAccountInteractorImpl(
            storage.insensitiveKeyValueRepository, storage.keyValueStorage, storage,
            object : AccountStateLoader.Callback {
                // An ended trial opens the screen its kind of account calls for.
                override fun onTrialExpired() {
                    handleExpiredSubscription(this@SshNavigationDrawerActivity)
                }
            }
        )
        userAccountInteractor.getLiveAccount().observe(this) { drawerHeaderController.setUserAccount(it) }
        // The main screen opens on the hosts section.
        if (savedInstanceState == null) showSection(HostsFragment())
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == R.id.local_terminal) {
            ConnectionsSection.startLocalSession(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Posted by a section for a short message over the main screen. */
    class ShowToastEvent(val message: String)

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onShowToast(event: ShowToastEvent) {
        android.widget.Toast.makeText(this, event.message, android.widget.Toast.LENGTH_SHORT).show()
    }

    /** The header of a running team trial tells its end and the plan choice; any other opens the account. */
    private fun openAccountOrExpiringTeamTrial() {
        val account = userAccountInteractor.getLiveAccount().value
        if (account is com.server.auditor.ssh.client.models.TeamTrialAccount && account.isActive) {
            supportFragmentManager.beginTransaction().replace(
                R.id.content_frame, com.server.auditor.ssh.client.fragments.team.IxteLixExpiresManagePlanFragment.newInstance(account.daysLeft)
            ).addToBackStack(null).commit()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            startActivity(Intent(this, FragmentNavigationContainerActivity::class.java).setAction("accountFlow"))
        }
    }

    /** Shows a section of the main screen in the content frame, in place of the one shown. */
    fun showSection(fragment: Fragment) {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit()
        // The floating menu is the snippets section's; it fills its buttons when shown.
        findViewById<View>(R.id.floating_action_menu).visibility = View.GONE
    }

    /**
     * Shows a step over the current section, on the back stack the step pops to leave; once left,
     * the section gets its title and floating menu back.
     */
    private fun showStep(fragment: Fragment) {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val sectionTitle = title
        val floatingMenu = findViewById<View>(R.id.floating_action_menu)
        val floatingMenuVisibility = floatingMenu.visibility
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit()
        floatingMenu.visibility = View.GONE
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.backStackEntryCount > 0) return
                title = sectionTitle
                floatingMenu.visibility = floatingMenuVisibility
                supportFragmentManager.removeOnBackStackChangedListener(this)
            }
        })
    }

    private fun showSnippets() {
        val fragment = SnippetListFragment()
        fragment.setParentListener(SnippetsSectionListener(this))
        showSection(fragment)
        findViewById<View>(R.id.floating_action_menu).visibility = View.VISIBLE
    }

    /** A short message for the user, posted on the event bus by the sections. */
    class ToastEvent(val message: String)

    override fun onStart() {
        super.onStart()
        userAccountInteractor.refreshUserAccount()
        // The backend refused the device key: the user signs in again on the re-login screen.
        val storage = TermiusStorage.getInstance()
        if (storage.isLoggedIn && storage.isAuthError) {
            startActivity(
                Intent(this, FragmentNavigationContainerActivity::class.java).setAction("masterPasswordFlow")
                    .putExtra("email", storage.preferences.getString("key_account_email", ""))
            )
        } else if (storage.isLoggedIn) {
            // The account is read anew and synced, so the plan and trial checks act on what the backend says now; posted
            // after the account loader's first read, from which on it follows the stored account's changes.
            android.os.Handler(mainLooper).post { com.server.auditor.ssh.client.app.App.getInstance().syncServiceHelper.startProfileAndBulkSync() }
        }
        if (!utils.EventBus.getDefault().isRegistered(this)) utils.EventBus.getDefault().register(this)
    }

    override fun onStop() {
        utils.EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        userAccountInteractor.stopListening()
        super.onDestroy()
    }
}
