package publickeys

import analytics.AnalyticsTracker
import app.repository.SnippetDBRepository
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices

/**
 * Hands on the team's published public keys as authorized_keys lines: to the clipboard, or as a
 * snippet that adds them to a server's authorized_keys (the snippet of that name is updated when
 * it exists).
 */
class KeysExporter(
    private val snippetDBRepository: SnippetDBRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val listener: Listener,
) {
    interface Listener {
        fun onAuthorizedKeysBufferReady(bufferToCopy: CharSequence)
        fun onExportingSnippetCreated()
        fun onExportingSnippetUpdated()
    }

    private fun authorizedKeys(keys: TeamPublicKeysByDevices): String =
        keys.publicKey.mapNotNull { it.publicKey?.trim() }.filter { it.isNotEmpty() }.joinToString("\n")

    fun copyAuthorizedKeys(keys: TeamPublicKeysByDevices) {
        analyticsTracker.trackEvent("multikey_keys_copied")
        listener.onAuthorizedKeysBufferReady(authorizedKeys(keys))
    }

    /** [scriptTemplate] takes the keys, one a line, as its one argument. */
    fun exportAsSnippet(scriptTemplate: String, name: String, keys: TeamPublicKeysByDevices) {
        val script = String.format(scriptTemplate, authorizedKeys(keys))
        val existing = snippetDBRepository.getByTitle(name)
        if (existing != null) {
            existing.script = script
            snippetDBRepository.save(existing)
            listener.onExportingSnippetUpdated()
        } else {
            snippetDBRepository.add(com.server.auditor.ssh.client.database.models.SnippetDBModel(name, script, false))
            listener.onExportingSnippetCreated()
        }
    }
}
