/*
 * Predicate that accepts a tag-host link only when it is shared and its tagId equals the given id.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagIdSharedHostFilter(private val tagId: Long) : (TagHostDBModel) -> Boolean {
    override fun invoke(it: TagHostDBModel): Boolean {
        return it.tagId == tagId && it.isShared
    }
}
