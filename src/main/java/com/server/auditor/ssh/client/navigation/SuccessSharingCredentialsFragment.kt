/*
 * Shares a set of groups with the team as soon as the fragment is created, then shows the result
 * and closes the flow. A coroutine on the lifecycle scope takes the groups whose local ids came in
 * the arguments, sets each one's sharing mode to the sharing type, shares it and then starts a
 * full sync. Progress lives in sharedCount and shared and is saved into the instance state, so a
 * recreated fragment skips the groups already done and starts no new job once sharing has
 * finished. The presenter is built from the same groups and fills the success texts through the
 * show methods. Closing waits for the sharing job before it leaves the screen.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.renvatix.model.SharingHelper
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.presenters.sharing.SuccessSharingCredentialsPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.SharingCredentialsView

/** Shares the groups of its arguments with the team in their sharing mode, says so, and closes the flow. */
class SuccessSharingCredentialsFragment : MvpAppCompatFragment(), SharingCredentialsView {

    /**
     * This is read from the arguments on each access, not cached, and the !! throws when
     * SHARING_TYPE is absent.
     */
    private val sharingType get() = requireArguments().getString(CredentialsSharingGraph.SHARING_TYPE)!!
    /**
     * Lazy, so the database is read once. Ids with no local group are dropped by mapNotNull, so
     * the list can be shorter than the id array, and it keeps the array's order.
     */
    private val groups: List<GroupDBModel> by lazy {
        requireArguments().getLongArray(CredentialsSharingGraph.GROUP_IDS)!!.toList().mapNotNull { id -> App.getInstance().groupDBAdapter.getItemByLocalId(id) }
    }
    private val presenter by moxyPresenter {
        // The host counts are summed over all groups; for example, groups with 3 and 2 hosts give
        // 5.
        val hosts = groups.sumOf { App.getInstance().hostDBAdapter.getItemsCountWhichNotDeleted(it.idInDatabase) }
        // Titles are joined with joinToString's default ", " separator, and a null title adds an
        // empty string.
        SuccessSharingCredentialsPresenter(sharingType, groups.joinToString { it.title.orEmpty() }, hosts)
    }
    /**
     * Kept so that closeScreen can wait for the sharing to end. It stays null when the fragment
     * was recreated after sharing had already finished.
     */
    private var sharing: Job? = null
    /**
     * This counts the groups from the front of the list that are already shared, and onCreate uses
     * it as the number to skip on a restart.
     */
    private var sharedCount = 0
    private var shared = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving both values lets onCreate tell a half-done run, which it resumes, from a finished
        // one, which it leaves alone.
        outState.putInt(KEY_SHARED_COUNT, sharedCount)
        outState.putBoolean(KEY_SHARED, shared)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            sharedCount = savedInstanceState.getInt(KEY_SHARED_COUNT)
            shared = savedInstanceState.getBoolean(KEY_SHARED)
            // Sharing is already done, so no job is started and closeScreen's join is skipped
            // through the null.
            if (shared) return
        }
        // The job belongs to the lifecycle scope and is cancelled with the fragment, for example
        // on rotation. The saved count then resumes it: with 4 groups and 2 already shared,
        // drop(2) leaves only the last two.
        sharing = lifecycleScope.launch {
            // The mode is read once, and every group in this run gets the same value.
            val mode = sharingType
            for (group in groups.drop(sharedCount)) {
                group.sharingMode = mode
                SharingHelper().shareGroup(group, true, Dispatchers.IO)
                // The count grows only after shareGroup returns. If the job is cancelled while a
                // group is being shared, that group is not counted, and a resumed run starts again
                // from it.
                sharedCount++
            }
            // One full sync runs after all groups are shared. Because shared is set only after the
            // sync, a recreation before that point reruns the loop with nothing left to share and
            // still syncs.
            App.getInstance().syncManager.startFullSync()
            shared = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sharing_credentials_success, container, false).also { view ->
            view.findViewById<View>(R.id.close_button).setOnClickListener { presenter.onCloseButtonPressed() }
        }

    private fun text(id: Int, value: String) {
        // The view is null outside the fragment's view lifecycle, and then the text is dropped
        // without error.
        view?.findViewById<TextView>(id)?.text = value
    }

    override fun showSharingSuccess(groupName: String, count: Int) {
        // The title string is formatted with the joined group names and the host count, in that
        // order.
        text(R.id.success_title, getString(R.string.credentials_sharing_success_title, groupName, count))
    }

    override fun showCredentialsSuccess(groupName: String) =
        text(R.id.success_message, getString(R.string.credentials_sharing_success_credentials, groupName))

    override fun showMultikeySuccess(groupName: String) =
        text(R.id.success_message, getString(R.string.credentials_sharing_success_multikey, groupName))

    override fun showNoCredentialsSuccess(groupName: String) =
        text(R.id.success_message, getString(R.string.credentials_sharing_success_no_credentials, groupName))

    /** The flow closes once the groups are shared; several groups are listed first. */
    override fun closeScreen() {
        // Launched in a coroutine so that the wait can suspend. join returns at once on a finished
        // job, and the safe call skips it when there is no job.
        lifecycleScope.launch {
            sharing?.join()
            val ids = requireArguments().getLongArray(CredentialsSharingGraph.GROUP_IDS)!!
            // With zero or one id, the whole activity ends; with two or more ids, the flow moves
            // on to the shared-groups screen.
            if (ids.size < 2) return@launch requireActivity().finish()
            findNavController().navigate(
                R.id.action_credentialsSharingSuccess_to_groupsSuccessfullyShared,
                bundleOf("isNeedInviteMembers" to true, "sharedGroupsIds" to ids),
            )
        }
    }

    private companion object {
        /**
         * These are the keys under which onSaveInstanceState stores the progress and onCreate
         * reads it back.
         */
        const val KEY_SHARED_COUNT = "sharedGroupsCount"
        const val KEY_SHARED = "groupsShared"
    }
}
