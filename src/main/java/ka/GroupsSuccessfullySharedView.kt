package ka

import com.server.auditor.ssh.client.database.models.GroupDBModel
import moxy.MvpView
import views.CommandViewState

/** Says which groups were shared with the team; it closes, or hands the groups back to invite members to them. */
interface GroupsSuccessfullySharedView : MvpView {
    fun showSharedGroups(showGroups: Boolean, groups: List<GroupDBModel>)
    fun close()
    fun dismiss()
    fun closeWithSharedGroups(ids: LongArray)
}

/** The view state of GroupsSuccessfullySharedView. */
class HostBucketItem : CommandViewState<GroupsSuccessfullySharedView>(), GroupsSuccessfullySharedView {
    override fun showSharedGroups(showGroups: Boolean, groups: List<GroupDBModel>) = state("showSharedGroups") { it.showSharedGroups(showGroups, groups) }
    override fun close() = once("close") { it.close() }
    override fun dismiss() = once("close") { it.dismiss() }
    override fun closeWithSharedGroups(ids: LongArray) = once("close") { it.closeWithSharedGroups(ids) }
}
