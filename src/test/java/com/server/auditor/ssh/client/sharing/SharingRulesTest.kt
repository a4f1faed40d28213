/*
 * Checks the sharing rules against the app's local database under Robolectric. Each test builds
 * groups, hosts, identities, keys, tags or snippets through the app's adapters, runs the sharing
 * helper on them, and then rereads each row by local id to check its shared flag. The first two
 * tests cover which linked records follow a shared group and which keep their flag after an
 * unshare. The menu tests inflate the hosts context menu and read the visibility of share, unshare
 * and delete after the visibility rules run against flags written to the insensitive key-value
 * store. The last test covers a snippet package.
 */
package com.server.auditor.ssh.client.sharing

import android.view.Menu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.SupportMenuInflater
import app.renvatix.model.SharingHelper
import app.renvatix.model.SharingSnapshot
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.navigation.GroupSharingDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What goes to the team with a group, what stays when it is unshared, and who is offered which. */
@RunWith(RobolectricTestRunner::class)
class SharingRulesTest {
    /**
     * A getter, so the App instance is looked up on each use rather than once when the test object
     * is built.
     */
    private val app get() = App.getInstance()
    private val helper = SharingHelper()
    /**
     * Any error reported by unshareGroup throws and fails the test; success messages are ignored.
     */
    private val quiet = object : SharingHelper.ShareCallback {
        override fun onSuccess(message: String) = Unit
        override fun onError(message: String) = throw AssertionError(message)
    }

    /**
     * Returns the posted model; callers pass its idInDatabase as the parent of a nested group or
     * as a host's groupId.
     */
    private fun group(title: String, mode: String, parent: Long? = null) =
        GroupDBModel(title, parent, null, null).apply { sharingMode = mode; app.groupApiAdapter.postItem(this) }

    /**
     * The title is built from the config number, so host(a, 1) is titled "h1"; an identity made
     * with the same number is linked to this host.
     */
    private fun host(groupId: Long?, sshConfigId: Long) =
        HostDBModel().apply { title = "h$sshConfigId"; this.groupId = groupId; this.sshConfigId = sshConfigId; app.hostDBWriter.postItem(this) }

    /**
     * The link row is added only after the identity, because it needs the idInDatabase the add
     * gives; it ties the identity to the ssh config with that number.
     */
    private fun identity(sshConfigId: Long, keyId: Long?) = IdentityDBModel().apply {
        sshKeyId = keyId
        app.identityDBAdapter.add(this)
        app.sshConfigIdentityDBAdapter.add(SharedSshConfigIdentityDBModel(sshConfigId, idInDatabase))
    }

    /**
     * Rereads the stored row, so assertions see what the helper wrote rather than the objects
     * built earlier; the !! fails the test if the row is gone.
     */
    private fun <T> fresh(item: storage.DBItem, adapter: com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract<T>): T
        where T : storage.DBItem = adapter.getItemByLocalId(item.idInDatabase)!!

    /**
     * Setup: two credentials-sharing groups a and b with one host each (configs 1 and 2), plus an
     * ungrouped host 3. Identities 1 and 2 share one key, which has a certificate; identity 3 has
     * no key. One tag sits on both grouped hosts.
     */
    @Test
    fun credentialsGoWithTheirHostsAndStayWhileAnotherSharedHostOrProxyUsesThem() {
        val a = group("a", "credentials_sharing")
        val b = group("b", "credentials_sharing")
        val a1 = host(a.idInDatabase, 1)
        val b1 = host(b.idInDatabase, 2)
        // This host is in no group, so its identity must stay unshared when both groups are
        // shared.
        host(null, 3)
        val key = SshKeyDBModel("k", null, "private", "public").apply { app.sshKeyDBAdapter.add(this) }
        val certificate = SshCertificateDBModel("cert", key.idInDatabase, false).apply { app.sshCertificateDbAdapter.add(this) }
        val ia = identity(1, key.idInDatabase)
        val ib = identity(2, key.idInDatabase)
        val outside = identity(3, null)
        val tag = TagDBModel().apply { app.tagDBAdapter.add(this) }
        app.tagHostDBAdapter.add(TagHostDBModel(tag.idInDatabase, a1.idInDatabase))
        app.tagHostDBAdapter.add(TagHostDBModel(tag.idInDatabase, b1.idInDatabase))

        runBlocking {
            // Only the first result is checked. Unconfined starts the helper's work on the calling
            // thread rather than on a pool.
            assertTrue(helper.shareGroup(a, true, Dispatchers.Unconfined) is SharingHelper.ShareResult.Success)
            helper.shareGroup(b, true, Dispatchers.Unconfined)
        }
        assertTrue(fresh(ia, app.identityDBAdapter).isShared && fresh(ib, app.identityDBAdapter).isShared)
        assertTrue(fresh(key, app.sshKeyDBAdapter).isShared && fresh(certificate, app.sshCertificateDbAdapter).isShared)
        // Every link row except the one for config 3 must be shared.
        assertTrue(app.sshConfigIdentityDBAdapter.itemListWhichNotDeleted.filter { it.sshConfigId != 3L }.all { it.isShared })
        assertFalse(fresh(outside, app.identityDBAdapter).isShared)

        helper.unshareGroup(fresh(a, app.groupDBAdapter), quiet)
        assertFalse(fresh(a1, app.hostDBAdapter).isShared)
        assertFalse(fresh(ia, app.identityDBAdapter).isShared)
        // After a is unshared, the key keeps its flag because ib, still shared with b, refers to
        // it.
        assertTrue("b's identity still uses the key", fresh(key, app.sshKeyDBAdapter).isShared)
        assertTrue("b's host still has the tag", fresh(tag, app.tagDBAdapter).isShared)
        // Only the tag link of b's host stays shared; a1's link drops with its host.
        assertEquals(listOf(b1.idInDatabase), app.tagHostDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.map { it.hostId })

        // A shared proxy that uses ib, added before b is unshared, must keep ib shared.
        val proxy = ProxyDBModel().apply { identityId = ib.idInDatabase; isShared = true; app.proxyDBAdapter.add(this) }
        helper.unshareGroup(fresh(b, app.groupDBAdapter), quiet)
        assertTrue("a shared proxy still uses b's identity", fresh(ib, app.identityDBAdapter).isShared)
        // No shared host carries the tag any more, so it loses the flag even though ib stays.
        assertFalse(fresh(tag, app.tagDBAdapter).isShared)

        // With the proxy unshared, updating b1 as unshared lets ib, the key and its certificate
        // all drop their flags.
        app.proxyDBAdapter.update(proxy.apply { isShared = false })
        helper.updateHostShared(b1.idInDatabase, false)
        assertFalse(fresh(ib, app.identityDBAdapter).isShared)
        assertFalse(fresh(key, app.sshKeyDBAdapter).isShared)
        assertFalse(fresh(certificate, app.sshCertificateDbAdapter).isShared)
    }

    /**
     * With NO_CREDENTIALS_SHARING, sharing top also shares the nested group and its host, while
     * the host's identity (config 7) stays unshared.
     */
    @Test
    fun withoutCredentialsSharingSubgroupsAndHostsGoButIdentitiesStay() {
        val top = group("top", SharingHelper.NO_CREDENTIALS_SHARING)
        val nested = group("nested", SharingHelper.NO_CREDENTIALS_SHARING, top.idInDatabase)
        val inner = host(nested.idInDatabase, 7)
        val id = identity(7, null)
        runBlocking { helper.shareGroup(top, true, Dispatchers.Unconfined) }
        assertTrue(fresh(nested, app.groupDBAdapter).isShared)
        assertTrue(fresh(inner, app.hostDBAdapter).isShared)
        assertFalse(fresh(id, app.identityDBAdapter).isShared)
    }

    /**
     * Inflates the hosts context menu into a fresh MenuBuilder, then lets prepareGroupMenu set
     * item visibility for the given group.
     */
    private fun menuFor(group: GroupDBModel): Menu {
        val context = RuntimeEnvironment.getApplication()
        val menu = MenuBuilder(context)
        SupportMenuInflater(context).inflate(R.menu.hosts_contextual_menu, menu)
        GroupSharingDialogs.menuVisibility().prepareGroupMenu(group, menu)
        return menu
    }

    /**
     * Order is share, unshare, delete; the list assertions below depend on it.
     */
    private fun visible(menu: Menu) = listOf(R.id.share_group, R.id.unshare_group, R.id.delete).map { menu.findItem(it).isVisible }

    /**
     * With no flags, a top group gets delete only and a shared group gets nothing. With sharing,
     * team, team key and owner flags set, top is offered share and the shared group unshare; a
     * group with a parent gets delete only. A team_trial_expired screen type removes share again.
     */
    @Test
    fun shareAndUnshareAreOfferedToTeamsThatShareAndDeleteIsKeptFromMembersWithoutAccess() {
        val storage = AppStorage.getInstance()
        val top = GroupDBModel("top", null, null, null)
        val shared = GroupDBModel("shared", null, null, null).apply { isShared = true }
        val nested = GroupDBModel("nested", 1L, null, null)
        assertEquals("no team, no promotion", listOf(false, false, true), visible(menuFor(top)))
        assertEquals("a member without the team key", listOf(false, false, false), visible(menuFor(shared)))

        storage.insensitiveKeyValueRepository.edit().putBoolean("is_sharing_enabled", true).putBoolean("has_team", true)
            .putBoolean("key_account_has_team_key", true).putBoolean("key_is_team_owner", true).commit()
        assertEquals(listOf(true, false, true), visible(menuFor(top)))
        assertEquals(listOf(false, true, true), visible(menuFor(shared)))
        assertEquals(listOf(false, false, true), visible(menuFor(nested)))

        storage.insensitiveKeyValueRepository.edit().putString("expired_screen_type", "team_trial_expired").commit()
        assertEquals("a suspended team", listOf(false, false, true), visible(menuFor(top)))
    }

    /**
     * With the create-team promotion flag on and no team flags, share appears only once sharing is
     * enabled and a second host exists; one host is not enough.
     */
    @Test
    fun sharingIsPromotedToAccountsWithoutATeamOnlyWithTwoHosts() {
        val storage = AppStorage.getInstance()
        storage.insensitiveKeyValueRepository.edit().putBoolean("authorized_feature_show_create_team_promo", true).commit()
        val top = GroupDBModel("top", null, null, null)
        host(null, 1)
        assertEquals(listOf(false, false, true), visible(menuFor(top)))
        storage.insensitiveKeyValueRepository.edit().putBoolean("is_sharing_enabled", true).commit()
        assertEquals(listOf(false, false, true), visible(menuFor(top)))
        host(null, 2)
        assertEquals(listOf(true, false, true), visible(menuFor(top)))
    }

    /**
     * Only the snippet whose packageId points at the package is shared with it, and the snapshot
     * records exactly that snippet's id.
     */
    @Test
    fun aSharedPackageTakesItsSnippetsAlongAndLeavesOthers() {
        val pkg = com.server.auditor.ssh.client.database.models.SnippetPackageDBModel("ops").apply { app.snippetPackageApiAdapter.postItem(this) }
        val inside = com.server.auditor.ssh.client.database.models.SnippetDBModel("a", "a").apply { packageId = pkg.idInDatabase; app.snippetApiAdapter.postItem(this) }
        val outside = com.server.auditor.ssh.client.database.models.SnippetDBModel("b", "b").apply { app.snippetApiAdapter.postItem(this) }
        val snapshot = SharingSnapshot()
        helper.sharePackage(pkg, snapshot, helper.getDefaultOptions())
        assertTrue(fresh(pkg, app.snippetPackageDBAdapter).isShared && fresh(inside, app.snippetDBAdapter).isShared)
        assertFalse(fresh(outside, app.snippetDBAdapter).isShared)
        assertEquals(listOf(inside.idInDatabase), snapshot.snippetIds)
    }
}
