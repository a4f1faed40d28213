/*
 * Holds one instance of each local table adapter, all built over a single DbHelper on the
 * application context, together with API adapters that each wrap one of those table adapters, and
 * hands them out through getters. getInstance builds the object lazily under the class lock, while
 * init replaces it whenever called. Sign-in, pin lock, new crypto and tab flags are not stored
 * here; each call reads them again from AppStorage or its key-value repository. The host
 * repository is built once, but the group, snippet and package repositories are built new on each
 * getter call.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshCertificateApiAdapter;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter;
import manager.SyncManager;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.GroupApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.HostApiAdapter;
import app.repository.HostDBRepository;
import app.repository.PackageDBRepository;
import app.repository.SnippetDBRepository;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.MultiKeyApiAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HistoryDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetHostApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetPackageApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigApiAdapter;

import manager.SyncManager;

/**
 * The app's singleton of shared parts: the local database and its table adapters, and the
 * services built on them. It is built on first use, from the application context.
 */
public final class App {
    /**
     * Null until the first getInstance or init; it is read and written only inside the two
     * synchronized static methods, so threads see one consistent value.
     */
    private static App instance;

    /**
     * Every table adapter field is final and assigned once in the constructor, all over the same
     * DbHelper, so a getter returns the same adapter for the life of this App.
     */
    private final GroupDBAdapter groupDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final TelnetConfigDBAdapter telnetConfigDBAdapter;
    private final HostsDBAdapter hostDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final PFRulesDBAdapter pfRulesDBAdapter;
    private final TagDBAdapter tagDBAdapter;
    /**
     * Wraps hostDBAdapter; getHostDBWriter hands it out, and no other host writer is built here.
     */
    private final HostApiAdapter hostApiAdapter;
    private final GroupApiAdapter groupApiAdapter;
    /**
     * Built once over hostDBAdapter and shared, unlike the group, snippet and package
     * repositories, which their getters create per call.
     */
    private final HostDBRepository hostDBRepository;
    private final TagHostDBAdapter tagHostDBAdapter;
    private final SnippetHostDBAdapter snippetHostDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;
    private final SnippetDBAdapter snippetDBAdapter;
    private final KnownHostsDBAdapter knownHostsDBAdapter;
    private final ChainHostsDBAdapter chainHostsDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;
    private final CompletionDBAdapter completionDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private final HistoryDBAdapter historyDbAdapter;
    private final SshCertificateDBAdapter sshCertificateDbAdapter;
    private final ShortcutsTrainDBAdapter shortcutsTrainDBAdapter;

    private final SnippetPackageDBAdapter snippetPackageDBAdapter;
    private final MultiKeyDBAdapter multiKeyDBAdapter;
    private final MultiKeyApiAdapter multiKeyApiAdapter;

    /**
     * Initialised with the field declarations, before the constructor body runs, and needs no
     * DbHelper.
     */
    private final SyncServiceHelper syncServiceHelper = new SyncServiceHelper();
    private final SshKeyApiAdapter sshKeyApiAdapter;
    private final IdentityApiAdapter identityApiAdapter;
    private final SshConfigIdentityApiAdapter sshConfigIdentityApiAdapter;
    /**
     * Each API adapter field takes the table adapter of the same kind as its only constructor
     * argument.
     */
    private final SshCertificateApiAdapter certificateApiAdapter;

    private final SnippetApiAdapter snippetApiAdapter;
    private final SnippetPackageApiAdapter snippetPackageApiAdapter;
    private final SnippetHostApiAdapter snippetHostApiAdapter;
    private final SshConfigApiAdapter sshConfigApiAdapter;

    /**
     * All adapters are built here, so the first getInstance call creates the database helper and
     * every adapter at once.
     */
    private App() {
        // One helper is shared by every adapter below; it is built from the application-wide
        // context rather than any screen's.
        DbHelper dbHelper = new DbHelper(TermiusApplication.getTermiusAppContext());
        groupDBAdapter = new GroupDBAdapter(dbHelper);
        sshConfigDBAdapter = new SshConfigDBAdapter(dbHelper);
        telnetConfigDBAdapter = new TelnetConfigDBAdapter(dbHelper);
        hostDBAdapter = new HostsDBAdapter(dbHelper);
        identityDBAdapter = new IdentityDBAdapter(dbHelper);
        pfRulesDBAdapter = new PFRulesDBAdapter(dbHelper);
        tagDBAdapter = new TagDBAdapter(dbHelper);
        tagHostDBAdapter = new TagHostDBAdapter(dbHelper);
        snippetHostDBAdapter = new SnippetHostDBAdapter(dbHelper);
        proxyDBAdapter = new ProxyDBAdapter(dbHelper);
        snippetDBAdapter = new SnippetDBAdapter(dbHelper);
        knownHostsDBAdapter = new KnownHostsDBAdapter(dbHelper);
        chainHostsDBAdapter = new ChainHostsDBAdapter(dbHelper);
        sshKeyDBAdapter = new SshKeyDBAdapter(dbHelper);
        completionDBAdapter = new CompletionDBAdapter(dbHelper);
        sshConfigIdentityDBAdapter = new SshConfigIdentityDBAdapter(dbHelper);
        telnetConfigIdentityDBAdapter = new TelnetConfigIdentityDBAdapter(dbHelper);
        historyDbAdapter = new HistoryDBAdapter(dbHelper);
        sshCertificateDbAdapter = new SshCertificateDBAdapter(dbHelper);
        shortcutsTrainDBAdapter = new ShortcutsTrainDBAdapter(dbHelper);

        snippetPackageDBAdapter = new SnippetPackageDBAdapter(dbHelper);
        multiKeyDBAdapter = new MultiKeyDBAdapter(dbHelper);
        // The API adapters and the host repository come after the table adapters because they read
        // those blank final fields; reading one before it is assigned would not compile.
        multiKeyApiAdapter = new MultiKeyApiAdapter(multiKeyDBAdapter);
        sshKeyApiAdapter = new SshKeyApiAdapter(sshKeyDBAdapter);
        certificateApiAdapter = new SshCertificateApiAdapter(sshCertificateDbAdapter);
        identityApiAdapter = new IdentityApiAdapter(identityDBAdapter);
        sshConfigIdentityApiAdapter = new SshConfigIdentityApiAdapter(sshConfigIdentityDBAdapter);
        snippetApiAdapter = new SnippetApiAdapter(snippetDBAdapter);
        snippetPackageApiAdapter = new SnippetPackageApiAdapter(snippetPackageDBAdapter);
        snippetHostApiAdapter = new SnippetHostApiAdapter(snippetHostDBAdapter);
        sshConfigApiAdapter = new SshConfigApiAdapter(sshConfigDBAdapter);
        hostApiAdapter = new HostApiAdapter(hostDBAdapter);
        groupApiAdapter = new GroupApiAdapter(groupDBAdapter);
        hostDBRepository = new HostDBRepository(hostDBAdapter);
    }

    /** Builds the singleton; the Application does it as the process starts. */
    static synchronized void init() {
        // Overwrites any existing instance: a second call builds a new DbHelper and new adapters,
        // while callers that kept the old App or its adapters keep using those.
        instance = new App();
    }

    public static synchronized App getInstance() {
        // The null check and init run under the same class lock, so two threads calling at once
        // still build only one App.
        if (instance == null) {
            init();
        }
        return instance;
    }

    public SyncServiceHelper getSyncServiceHelper() {
        return syncServiceHelper;
    }

    /**
     * Not held by App; each call asks the AppStorage singleton, which creates the store on first
     * use.
     */
    public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
        return AppStorage.getInstance().getInsensitiveKeyValueRepository();
    }

    /**
     * Plain getters follow: each returns the final field set in the constructor, which is never
     * null once construction has finished.
     */
    public GroupDBAdapter getGroupDBAdapter() {
        return groupDBAdapter;
    }

    public SshConfigDBAdapter getSshConfigDBAdapter() {
        return sshConfigDBAdapter;
    }

    public TelnetConfigDBAdapter getTelnetConfigDBAdapter() {
        return telnetConfigDBAdapter;
    }

    public HostsDBAdapter getHostDBAdapter() {
        return hostDBAdapter;
    }

    public IdentityDBAdapter getIdentityDBAdapter() {
        return identityDBAdapter;
    }

    public PFRulesDBAdapter getPfRulesDBAdapter() {
        return pfRulesDBAdapter;
    }

    public TagDBAdapter getTagDBAdapter() {
        return tagDBAdapter;
    }

    public TagHostDBAdapter getTagHostDBAdapter() {
        return tagHostDBAdapter;
    }

    public SnippetHostDBAdapter getSnippetHostDBAdapter() {
        return snippetHostDBAdapter;
    }

    public ProxyDBAdapter getProxyDBAdapter() {
        return proxyDBAdapter;
    }

    public SnippetDBAdapter getSnippetDBAdapter() {
        return snippetDBAdapter;
    }

    public KnownHostsDBAdapter getKnownHostsDBAdapter() {
        return knownHostsDBAdapter;
    }

    public ChainHostsDBAdapter getChainHostsDBAdapter() {
        return chainHostsDBAdapter;
    }

    public SshKeyDBAdapter getSshKeyDBAdapter() {
        return sshKeyDBAdapter;
    }

    public CompletionDBAdapter getCompletionDBAdapter() {
        return completionDBAdapter;
    }

    public SshConfigIdentityDBAdapter getSshConfigIdentityDBAdapter() {
        return sshConfigIdentityDBAdapter;
    }

    public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDBAdapter() {
        return telnetConfigIdentityDBAdapter;
    }

    public HistoryDBAdapter getHistoryDbAdapter() {
        return historyDbAdapter;
    }

    /**
     * Sync-side API adapters; each wraps the table adapter with the matching name.
     */
    public SshKeyApiAdapter getSshKeyApiAdapter() {
        return sshKeyApiAdapter;
    }

    public IdentityApiAdapter getIdentityApiAdapter() {
        return identityApiAdapter;
    }

    public SshConfigIdentityApiAdapter getSshConfigIdentityApiAdapter() {
        return sshConfigIdentityApiAdapter;
    }

    /** Terminal tabs are shown unless the user turned them off in the settings. */
    /** A pin code (local password) locks the app. */
    public boolean isLocalPasswordSet() {
        // AppStorage answers by building a new ActivityLockHandler and letting it inspect the
        // encrypted key-value store, which opens the platform keystore on its first use.
        return AppStorage.getInstance().isPasscodeEnabled();
    }

    public boolean isSignedIn() {
        // Signed in means the encrypted store holds both a non-empty user name and a non-empty
        // device key; if either is missing or empty, getApiKey returns null and this is false.
        return AppStorage.getInstance().isLoggedIn();
    }

    /** A signed-in account can move to the new crypto. */
    public boolean isNewCryptoSupported() {
        // Follows isSignedIn exactly, so it is true for every signed-in account and false
        // otherwise.
        return isSignedIn();
    }

    public boolean isNewCryptoEnabled() {
        // Reads the flag named by NewCryptoActivity's constant from the unencrypted preferences; a
        // missing entry counts as false, so new crypto stays off until something stores true.
        return getInsensitiveKeyValueRepository().getBoolean(
                com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity.NEW_CRYPTO_ENABLED, false);
    }

    public boolean isTabsEnabled() {
        // A missing "terminal_tabs_enabled" entry yields the default true; only a stored false
        // turns tabs off.
        return getInsensitiveKeyValueRepository().getBoolean("terminal_tabs_enabled", true);
    }

    /** The app has one theme, which the screens read when they are drawn; nothing is cached. */
    public void refreshTheme() {
    }

    /**
     * The API adapter returned by getCertificateApiAdapter wraps this same table adapter.
     */
    public SshCertificateDBAdapter getSshCertificateDbAdapter() {
        return sshCertificateDbAdapter;
    }

    public ShortcutsTrainDBAdapter getShortcutsTrainDBAdapter() {
        return shortcutsTrainDBAdapter;
    }

    public SshCertificateApiAdapter getCertificateApiAdapter() {
        return certificateApiAdapter;
    }

    /**
     * The package repository getter pairs this table adapter with the matching API adapter.
     */
    public SnippetPackageDBAdapter getSnippetPackageDBAdapter() {
        return snippetPackageDBAdapter;
    }

    public SnippetApiAdapter getSnippetApiAdapter() {
        return snippetApiAdapter;
    }

    public SnippetPackageApiAdapter getSnippetPackageApiAdapter() {
        return snippetPackageApiAdapter;
    }

    public SnippetHostApiAdapter getSnippetHostApiAdapter() {
        return snippetHostApiAdapter;
    }

    public SshConfigApiAdapter getSshConfigApiAdapter() {
        return sshConfigApiAdapter;
    }

    /** The service locator's sync manager. */
    public SyncManager getSyncManager() {
        // Delegates to ServiceLocator on every call; App keeps no SyncManager of its own, so this
        // returns whatever ServiceLocator holds.
        return ServiceLocator.INSTANCE.getSyncManager();
    }

    /** Writes hosts so that the next sync sends them. */
    public HostApiAdapter getHostDBWriter() {
        // Returns the host API adapter field, the one built over hostDBAdapter.
        return hostApiAdapter;
    }

    public GroupApiAdapter getGroupApiAdapter() {
        return groupApiAdapter;
    }

    public repositories.GroupDBRepository getGroupDBRepository() {
        // A new repository on each call, over the shared group adapter: two callers get distinct
        // repository objects but the same underlying table adapter.
        return new repositories.GroupDBRepository(groupDBAdapter);
    }

    public SnippetDBRepository getSnippetDBRepository() {
        // Built per call from the shared snippet table and API adapters, so the repository itself
        // is not cached here.
        return new SnippetDBRepository(snippetDBAdapter, snippetApiAdapter);
    }

    public PackageDBRepository getPackageDBRepository() {
        // Same per-call pattern as the snippet repository, over the package table and API
        // adapters.
        return new PackageDBRepository(snippetPackageDBAdapter, snippetPackageApiAdapter);
    }

    public HostDBRepository getHostDBRepository() {
        // Unlike the repository getters above, this returns the one instance built in the
        // constructor.
        return hostDBRepository;
    }

    public MultiKeyDBAdapter getMultiKeyDBAdapter() {
        return multiKeyDBAdapter;
    }

    public MultiKeyApiAdapter getMultiKeyApiAdapter() {
        // Built over the multi-key table adapter returned by the getter above.
        return multiKeyApiAdapter;
    }
}
