/*
 * Gives one accessor for each of nine record kinds. Each accessor reads its adapter's not-deleted
 * list from the App instance at call time, so a caller walking every kind sees whatever is stored
 * at that moment.
 */
package repository

import com.server.auditor.ssh.client.app.App

/** The stored records that a new password re-encrypts, by kind. */
class ChangePasswordModelProvider(private val app: App) {
    /**
     * Typed as List<Any> so that a caller can treat all nine kinds alike; rows marked deleted are
     * left out.
     */
    fun hosts(): List<Any> = app.hostDBAdapter.itemListWhichNotDeleted
    fun groups(): List<Any> = app.groupDBAdapter.itemListWhichNotDeleted
    fun sshConfigs(): List<Any> = app.sshConfigDBAdapter.itemListWhichNotDeleted
    fun telnetConfigs(): List<Any> = app.telnetConfigDBAdapter.itemListWhichNotDeleted
    fun identities(): List<Any> = app.identityDBAdapter.itemListWhichNotDeleted
    fun sshKeys(): List<Any> = app.sshKeyDBAdapter.itemListWhichNotDeleted
    fun snippets(): List<Any> = app.snippetDBAdapter.itemListWhichNotDeleted
    fun portForwardingRules(): List<Any> = app.pfRulesDBAdapter.itemListWhichNotDeleted
    fun proxies(): List<Any> = app.proxyDBAdapter.itemListWhichNotDeleted
}
