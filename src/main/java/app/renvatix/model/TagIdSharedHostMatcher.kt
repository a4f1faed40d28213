/*
 * Accepts a tag-host link that is shared and whose tagId equals the id given at construction.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagIdSharedHostMatcher(private val tagId: Long) : (TagHostDBModel) -> Boolean {
    override fun invoke(it: TagHostDBModel): Boolean {
        return it.tagId == tagId && it.isShared
    }
}
