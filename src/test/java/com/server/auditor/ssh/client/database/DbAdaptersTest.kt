/*
 * Writes records of each stored kind through the adapters held by the running App, then reads them
 * back, updates them and deletes them. The first test links a host to a group, an SSH config with
 * an identity and key, a telnet config and a tag. It then follows each link back through its
 * adapter. Every test relies on add filling idInDatabase in the object passed in, since later
 * steps read that id. Records marked STATUS_DELETED drop out of the not-deleted lists, while
 * delete removes them. The last test reads through a second database helper.
 */
package com.server.auditor.ssh.client.database

import androidx.test.core.app.ApplicationProvider
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.RuleDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.DBItem

/** Records of each kind through the adapters that the running app creates. */
@RunWith(RobolectricTestRunner::class)
class DbAdaptersTest {

    /**
     * The adapters are the ones the app created, so all tests write to the app's own database.
     */
    private val app = App.getInstance()

    @Test
    fun hostWithSshConfigIdentityTagsAndGroup() {
        val group = GroupDBModel("prod", null, null, null).also { app.groupDBAdapter.add(it) }
        // Only the key's id is used later, to check that the identity refers to it.
        val key = SshKeyDBModel("k", "", "private", "public").also { app.sshKeyDBAdapter.add(it) }
        val identity = IdentityDBModel().apply { sshKeyId = key.idInDatabase }.also { app.identityDBAdapter.add(it) }
        val config = SshRemoteConfigDBModel().also { app.sshConfigDBAdapter.add(it) }
        // The SSH config and the identity are joined by a separate link record.
        app.sshConfigIdentityDBAdapter.add(SharedSshConfigIdentityDBModel(config.idInDatabase, identity.idInDatabase))
        val telnetConfig = TelnetRemoteConfigDBModel().also { app.telnetConfigDBAdapter.add(it) }
        val hosts = app.hostDBAdapter
        // The host takes ids read after each add, so every referenced record is added before it.
        val host = HostDBModel().apply {
            groupId = group.idInDatabase; sshConfigId = config.idInDatabase; telnetConfigId = telnetConfig.idInDatabase
        }
        hosts.add(host)
        val tag = TagDBModel().also { app.tagDBAdapter.add(it) }
        val tagHosts = app.tagHostDBAdapter
        tagHosts.add(TagHostDBModel(tag.idInDatabase, host.idInDatabase))

        val read = hosts.getItemByLocalId(host.idInDatabase)!!
        assertEquals(group.idInDatabase, read.groupId)
        // telnetConfigId is nullable on the model, hence the !! before the lookup.
        assertEquals(telnetConfig.idInDatabase, app.telnetConfigDBAdapter.getItemByLocalId(read.telnetConfigId!!)!!.idInDatabase)
        // Counts the not-deleted hosts in the given group: 1 here, and 0 after the update below
        // clears groupId.
        assertEquals(1, hosts.getItemsCountWhichNotDeleted(group.idInDatabase))
        val link = app.sshConfigIdentityDBAdapter.itemListWhichNotDeleted.single()
        assertEquals(read.sshConfigId, link.sshConfigId)
        assertEquals(key.idInDatabase, app.identityDBAdapter.getItemByLocalId(link.identityId)!!.sshKeyId)
        // Links are filtered by tag id, and single asserts exactly one link for that tag.
        assertEquals(host.idInDatabase, tagHosts.itemListWhichNotDeleted.single { it.tagId == tag.idInDatabase }.hostId)

        // The same read object is changed and written back with update.
        read.groupId = null
        read.isShared = true
        hosts.update(read)
        assertEquals(0, hosts.getItemsCountWhichNotDeleted(group.idInDatabase))
        assertTrue(hosts.getItemByLocalId(host.idInDatabase)!!.isShared)

        hosts.delete(read)
        assertNull(hosts.getItemByLocalId(host.idInDatabase))
    }

    @Test
    fun group() {
        val groups = app.groupDBAdapter
        val parent = GroupDBModel("parent", null, null, null)
        groups.add(parent)
        val child = GroupDBModel("child", parent.idInDatabase, null, null)
        groups.add(child)
        assertEquals("child", groups.getItemsListByGroupId(parent.idInDatabase).single().title)

        child.setSharingMode("no_credentials_sharing")
        // Marking the child deleted through update keeps its row, so its sharing mode still reads
        // back by local id. The child still leaves both the child list and the not-deleted list.
        child.status = DBItem.STATUS_DELETED
        groups.update(child)
        assertEquals("no_credentials_sharing", groups.getItemByLocalId(child.idInDatabase)!!.sharingMode)
        assertTrue(groups.getItemsListByGroupId(parent.idInDatabase).isEmpty())
        assertEquals(listOf("parent"), groups.itemListWhichNotDeleted.map { it.title })

        // delete then removes the row itself.
        groups.delete(child)
        assertNull(groups.getItemByLocalId(child.idInDatabase))
    }

    @Test
    fun tag() {
        val tags = app.tagDBAdapter
        val tag = TagDBModel()
        tags.add(tag)
        tag.isShared = true
        // The shared flag and the server id both round-trip through update.
        tag.idOnServer = 42L
        tags.update(tag)
        val read = tags.getItemByLocalId(tag.idInDatabase)!!
        assertTrue(read.isShared)
        assertEquals(42L, read.idOnServer)
        tags.delete(read)
        assertTrue(tags.itemListWhichNotDeleted.isEmpty())
    }

    @Test
    fun identity() {
        val identities = app.identityDBAdapter
        val visible = IdentityDBModel()
        identities.add(visible)
        identities.add(IdentityDBModel().apply { isVisible = false })
        // Only one of the two identities counts, since the second is not visible.
        assertEquals(1, identities.visibleItemsCountWhichNotDeleted)

        // The key id is stored as given and read back.
        visible.sshKeyId = 7L
        identities.update(visible)
        assertEquals(7L, identities.getItemByLocalId(visible.idInDatabase)!!.sshKeyId)

        identities.delete(visible)
        // Deleting the visible identity brings the count to 0; the invisible one never counted.
        assertEquals(0, identities.visibleItemsCountWhichNotDeleted)
    }

    @Test
    fun sshKey() {
        val keys = app.sshKeyDBAdapter
        val key = SshKeyDBModel("work", "secret", "private", "ssh-ed25519 AAAA")
        keys.add(key)
        // The existence check matches the first constructor argument: "work" was added, "home"
        // never was.
        assertTrue(keys.isSshKeyExists("work"))
        assertFalse(keys.isSshKeyExists("home"))

        // Updated fields must be stored, while the public key given at construction reads back
        // unchanged.
        key.keyType = "ED25519"
        key.biometricAlias = "alias"
        keys.update(key)
        val read = keys.getItemByLocalId(key.idInDatabase)!!
        assertEquals("ssh-ed25519 AAAA", read.publicKey)
        assertEquals("ED25519", read.keyType)
        assertEquals("alias", read.biometricAlias)

        keys.delete(read)
        assertFalse(keys.isSshKeyExists("work"))
    }

    @Test
    fun snippet() {
        val snippets = app.snippetDBAdapter
        // The third argument is read back as isCloseAfterRun.
        val snippet = SnippetDBModel("uptime", "uptime", true)
        snippets.add(snippet)
        snippet.packageId = 3L
        snippet.scriptStructure = "[]"
        snippets.update(snippet)
        // The snippet is found by the package id set before update, so update must write
        // packageId.
        val read = snippets.getSnippetModelsByPackageId(3L).single()
        assertEquals("uptime", read.script)
        assertTrue(read.isCloseAfterRun)
        assertEquals("[]", read.scriptStructure)

        snippets.delete(read)
        assertNull(snippets.getItemByLocalId(snippet.idInDatabase))
    }

    @Test
    fun portForwardingRule() {
        val rules = app.pfRulesDBAdapter
        // 8080 is replaced by local port 9090 below, while "localhost" and 80 read back as host
        // and remote port.
        val rule = RuleDBModel(1L, "local", 8080, "localhost", 80)
        rules.add(rule)
        rule.localPort = 9090
        rules.update(rule)
        val read = rules.getItemByLocalId(rule.idInDatabase)!!
        assertEquals(9090, read.localPort)
        assertEquals("localhost", read.host)
        assertEquals(80, read.remotePort)

        rules.delete(read)
        assertTrue(rules.itemListWhichNotDeleted.isEmpty())
    }

    @Test
    fun knownHost() {
        val knownHosts = app.knownHostsDBAdapter
        val knownHost = KnownHostsDBModel("example.org", "ssh-rsa AAAA")
        knownHosts.add(knownHost)
        knownHost.publicKey = "ssh-ed25519 BBBB"
        knownHosts.update(knownHost)
        assertEquals("ssh-ed25519 BBBB", knownHosts.getItemByLocalId(knownHost.idInDatabase)!!.publicKey)

        knownHosts.delete(knownHost)
        assertNull(knownHosts.getItemByLocalId(knownHost.idInDatabase))
    }

    @Test
    fun dataSurvivesReopeningTheDatabase() {
        // groupId 5 is only a value to read back; no group with that id is added.
        val host = HostDBModel().apply { groupId = 5L }
        app.hostDBAdapter.add(host)

        // What a new process's App does: open the database file anew.
        val reopened = DbHelper(ApplicationProvider.getApplicationContext())
        try {
            assertEquals(5L, HostsDBAdapter(reopened).getItemByLocalId(host.idInDatabase)!!.groupId)
        } finally {
            // Closing in finally releases the second helper even when the assertion fails.
            reopened.close()
        }
    }
}
