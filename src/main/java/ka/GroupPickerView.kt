/*
 * Declares what the group picker presenter can tell its screen, and a view state that forwards
 * each call under a string tag. Screen state goes through state(...); sharing and closing go
 * through once(...).
 */
package ka

import android.util.LongSparseArray
import app.renvatix.model.GroupContainer
import moxy.MvpView
import views.CommandViewState

/** Picks several groups to share with the team. */
interface GroupPickerView : MvpView {
    fun restoreSelection(selection: LongSparseArray<Boolean>)
    fun showGroups(groups: List<GroupContainer>)
    fun enableShareButton()
    fun disableShareButton()
    fun shareWithGroups(ids: LongArray)
    fun close()
}

class GroupPickerViewState : CommandViewState<GroupPickerView>(), GroupPickerView {
    override fun restoreSelection(selection: LongSparseArray<Boolean>) = state("restoreSelection") { it.restoreSelection(selection) }
    override fun showGroups(groups: List<GroupContainer>) = state("showGroups") { it.showGroups(groups) }
    /**
     * Enable and disable register under one tag, "shareButton", unlike the other methods here,
     * which each use their own name.
     */
    override fun enableShareButton() = state("shareButton") { it.enableShareButton() }
    override fun disableShareButton() = state("shareButton") { it.disableShareButton() }
    override fun shareWithGroups(ids: LongArray) = once("shareWithGroups") { it.shareWithGroups(ids) }
    override fun close() = once("close") { it.close() }
}
