/*
 * Collects fourteen database adapters from the App singleton, plus the IO dispatcher, into one
 * DbAdapters bundle for ServiceLocator.getDbAdapters. Each adapter is fetched and null-checked in
 * turn, in the same order as the constructor's parameters, so the first missing adapter stops the
 * build before later ones are read. An unsynchronized lazy builds the result once, so the bundle
 * keeps whichever adapter objects App returns at that moment.
 */
package com.server.auditor.ssh.client.app;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repository.DbAdapters;

/**
 * Has no fields, so a single shared instance serves every call. ServiceLocator's dbAdapters lazy
 * calls invoke on the first read of getDbAdapters.
 */
final class DbAdaptersFactory extends Lambda<DbAdapters> implements Function0<DbAdapters> {
    public static final DbAdaptersFactory INSTANCE = new DbAdaptersFactory();

    @Override
    public final DbAdapters invoke() {
        // App must already hold all fourteen adapters when this runs, since any null aborts the
        // build. App.getInstance() is called again for each adapter rather than kept in a local.
        GroupDBAdapter groupDBAdapter = App.getInstance().getGroupDBAdapter();
        // On a null, checkNotNullExpressionValue throws with the quoted expression in its message,
        // which identifies the missing adapter. Nothing is cached, so the next getDbAdapters call
        // starts over from the group adapter.
        Intrinsics.checkNotNullExpressionValue(groupDBAdapter, "getInstance().groupDBAdapter");
        SshConfigDBAdapter sshConfigDBAdapter = App.getInstance().getSshConfigDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshConfigDBAdapter, "getInstance().sshConfigDBAdapter");
        TelnetConfigDBAdapter telnetConfigDBAdapter = App.getInstance().getTelnetConfigDBAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetConfigDBAdapter, "getInstance().telnetConfigDBAdapter");
        HostsDBAdapter hostDBAdapter = App.getInstance().getHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(hostDBAdapter, "getInstance().hostDBAdapter");
        IdentityDBAdapter identityDBAdapter = App.getInstance().getIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(identityDBAdapter, "getInstance().identityDBAdapter");
        PFRulesDBAdapter pfRulesDBAdapter = App.getInstance().getPfRulesDBAdapter();
        Intrinsics.checkNotNullExpressionValue(pfRulesDBAdapter, "getInstance().pfRulesDBAdapter");
        TagDBAdapter tagDBAdapter = App.getInstance().getTagDBAdapter();
        Intrinsics.checkNotNullExpressionValue(tagDBAdapter, "getInstance().tagDBAdapter");
        TagHostDBAdapter tagHostDBAdapter = App.getInstance().getTagHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(tagHostDBAdapter, "getInstance().tagHostDBAdapter");
        SnippetHostDBAdapter snippetHostDBAdapter = App.getInstance().getSnippetHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(snippetHostDBAdapter, "getInstance().snippetHostDBAdapter");
        ProxyDBAdapter proxyDBAdapter = App.getInstance().getProxyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(proxyDBAdapter, "getInstance().proxyDBAdapter");
        SnippetDBAdapter snippetDBAdapter = App.getInstance().getSnippetDBAdapter();
        Intrinsics.checkNotNullExpressionValue(snippetDBAdapter, "getInstance().snippetDBAdapter");
        KnownHostsDBAdapter knownHostsDBAdapter = App.getInstance().getKnownHostsDBAdapter();
        Intrinsics.checkNotNullExpressionValue(knownHostsDBAdapter, "getInstance().knownHostsDBAdapter");
        ChainHostsDBAdapter chainHostsDBAdapter = App.getInstance().getChainHostsDBAdapter();
        Intrinsics.checkNotNullExpressionValue(chainHostsDBAdapter, "getInstance().chainHostsDBAdapter");
        SshKeyDBAdapter sshKeyDBAdapter = App.getInstance().getSshKeyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshKeyDBAdapter, "getInstance().sshKeyDBAdapter");
        // Obtained when DbAdapters is first built and passed as the last argument. Dispatchers.getIO() is
        // also called in RuleStoreFactory and SyncStoreFactory.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        // Arguments are positional and follow the fetch order above, with the dispatcher last.
        // Dispatchers.IO is one process-wide pool, so this bundle, RuleStore and SyncStore share
        // its threads instead of the one-thread executors ServiceLocator creates.
        return new DbAdapters(groupDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, hostDBAdapter, identityDBAdapter, pfRulesDBAdapter, tagDBAdapter, tagHostDBAdapter, snippetHostDBAdapter,
                proxyDBAdapter, snippetDBAdapter, knownHostsDBAdapter, chainHostsDBAdapter, sshKeyDBAdapter, dispatcher);
    }

    /**
     * Arity 0 passed to Lambda matches Function0's no-argument invoke.
     */
    DbAdaptersFactory() {
        super(0);
    }
}
