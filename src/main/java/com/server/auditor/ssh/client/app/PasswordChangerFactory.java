/*
 * Assembles PasswordChanger from three groups: an executor driven by a ChangePasswordMapper, nine
 * per-entity ChangePasswordConverters, and ten database adapters taken from App. ServiceLocator
 * builds it once through an unsynchronized lazy. The debug flag and the adapters are therefore
 * captured at that first call, and later changes to them do not reach this instance.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;

import changepassword.ChangePasswordExecutor;
import changepassword.ChangePasswordMapper;
import changepassword.ChangePasswordOptions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repository.PasswordChanger;

/**
 * Has no state, and each run of invoke builds a whole new graph. Only the locator's lazy makes the
 * result shared.
 */
final class PasswordChangerFactory extends Lambda<PasswordChanger> implements Function0<PasswordChanger> {
    public static final PasswordChangerFactory INSTANCE = new PasswordChangerFactory();

    @Override
    public final PasswordChanger invoke() {
        // mask 7: the three leading parameters take their defaults
        ChangePasswordOptions options = new ChangePasswordOptions(null, null, null, 7, null);
        // The options built above use mask 7, which is binary 111. Bits 0, 1 and 2 mark the three
        // leading nulls as unused, and the trailing null is the marker that Kotlin's
        // default-argument constructor takes. To supply the first parameter, pass it and clear bit
        // 0, giving mask 6. The mapper then drives the executor.
        ChangePasswordMapper mapper = new ChangePasswordMapper(options);
        // Debug mode comes from StorageManager here, not from the isDebugBuild flag that
        // ClockProvider's supplier reads. It is passed as a plain boolean, so the executor only
        // sees its value at build time.
        boolean debug = StorageManager.getInstance().isDebugMode();
        ChangePasswordExecutor executor = new ChangePasswordExecutor(mapper, debug);
        // Each converter is created fresh with no arguments, so this PasswordChanger holds its own
        // set.
        ChangePasswordConverters.SshKeyConverter sshKeyConverter = new ChangePasswordConverters.SshKeyConverter();
        ChangePasswordConverters.IdentityConverter identityConverter = new ChangePasswordConverters.IdentityConverter();
        ChangePasswordConverters.HostConverter hostConverter = new ChangePasswordConverters.HostConverter();
        ChangePasswordConverters.RuleConverter ruleConverter = new ChangePasswordConverters.RuleConverter();
        ChangePasswordConverters.GroupConverter groupConverter = new ChangePasswordConverters.GroupConverter();
        ChangePasswordConverters.TagConverter tagConverter = new ChangePasswordConverters.TagConverter();
        ChangePasswordConverters.SnippetConverter snippetConverter = new ChangePasswordConverters.SnippetConverter();
        ChangePasswordConverters.KnownHostConverter knownHostConverter = new ChangePasswordConverters.KnownHostConverter();
        ChangePasswordConverters.ProxyConverter proxyConverter = new ChangePasswordConverters.ProxyConverter();
        // Each adapter is assigned inside the check call, so the variable is set before the null
        // test. The first null aborts the build and skips the remaining App lookups.
        SshKeyDBAdapter sshKeyDBAdapter;
        Intrinsics.checkNotNullExpressionValue(sshKeyDBAdapter = App.getInstance().getSshKeyDBAdapter(), "getInstance().sshKeyDBAdapter");
        IdentityDBAdapter identityDBAdapter;
        Intrinsics.checkNotNullExpressionValue(identityDBAdapter = App.getInstance().getIdentityDBAdapter(), "getInstance().identityDBAdapter");
        HostsDBAdapter hostDBAdapter;
        Intrinsics.checkNotNullExpressionValue(hostDBAdapter = App.getInstance().getHostDBAdapter(), "getInstance().hostDBAdapter");
        PFRulesDBAdapter pfRulesDBAdapter;
        Intrinsics.checkNotNullExpressionValue(pfRulesDBAdapter = App.getInstance().getPfRulesDBAdapter(), "getInstance().pfRulesDBAdapter");
        GroupDBAdapter groupDBAdapter;
        Intrinsics.checkNotNullExpressionValue(groupDBAdapter = App.getInstance().getGroupDBAdapter(), "getInstance().groupDBAdapter");
        TagDBAdapter tagDBAdapter;
        Intrinsics.checkNotNullExpressionValue(tagDBAdapter = App.getInstance().getTagDBAdapter(), "getInstance().tagDBAdapter");
        SnippetDBAdapter snippetDBAdapter;
        Intrinsics.checkNotNullExpressionValue(snippetDBAdapter = App.getInstance().getSnippetDBAdapter(), "getInstance().snippetDBAdapter");
        KnownHostsDBAdapter knownHostsDBAdapter;
        Intrinsics.checkNotNullExpressionValue(knownHostsDBAdapter = App.getInstance().getKnownHostsDBAdapter(), "getInstance().knownHostsDBAdapter");
        ProxyDBAdapter proxyDBAdapter;
        Intrinsics.checkNotNullExpressionValue(proxyDBAdapter = App.getInstance().getProxyDBAdapter(), "getInstance().proxyDBAdapter");
        SshConfigDBAdapter sshConfigDBAdapter;
        Intrinsics.checkNotNullExpressionValue(sshConfigDBAdapter = App.getInstance().getSshConfigDBAdapter(), "getInstance().sshConfigDBAdapter");
        // Arguments are positional: the executor, the nine converters, then the ten adapters.
        // Adapter k lines up with converter k in entity order (ssh key, identity, host, rule,
        // group, tag, snippet, known host, proxy), and the ssh config adapter comes last with no
        // converter.
        return new PasswordChanger(executor, sshKeyConverter, identityConverter, hostConverter, ruleConverter, groupConverter, tagConverter, snippetConverter,
                knownHostConverter, proxyConverter, sshKeyDBAdapter, identityDBAdapter, hostDBAdapter, pfRulesDBAdapter, groupDBAdapter, tagDBAdapter, snippetDBAdapter, knownHostsDBAdapter,
                proxyDBAdapter, sshConfigDBAdapter);
    }

    /**
     * Arity 0 for Lambda, matching the no-argument invoke.
     */
    PasswordChangerFactory() {
        super(0);
    }
}
