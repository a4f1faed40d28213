/*
 * Shows a fragment's group-sharing dialogs for `GroupSharingViewModel`. `share` makes an instance
 * and hands it to the view model's `create` with the group id. From then on the view model drives
 * it through the `GroupSharingView` callbacks: one of three confirmation dialogs, an error toast,
 * or completion. Dialog buttons forward to the view model, and completion runs the caller's
 * `onDone`. The companion also builds a group's menu visibility and unshares a group through
 * `SharingHelper`, starting a full sync once that succeeds.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.renvatix.model.SharingHelper
import app.renvatix.model.SharingMenuVisibility
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import repository.PromotionsRepository
import sharing.SharingFeatureAvailabilityInteractor

/**
 * Shares a group of the hosts section with the team through GroupSharingViewModel: the user
 * confirms in a dialog, and the section is read again once the group is shared.
 */
class GroupSharingDialogs private constructor(
    private val fragment: Fragment,
    private val onDone: Runnable
) : GroupSharingView {

    /**
     * `ViewModelProvider` scoped to the fragment returns the same view model for every `share`
     * call on that fragment, and that view model outlives any one dialog.
     */
    private val viewModel = ViewModelProvider(fragment)[GroupSharingViewModel::class.java]
    /**
     * Only the most recent dialog is kept; `ask` and `chooseCredentialsSharing` overwrite it, so
     * `closeView` dismisses just the one shown last.
     */
    private var dialog: AlertDialog? = null

    /**
     * Cancel always reports `onCancelClick`. The credentials button appears only when
     * `credentials` is true, which only `showSharingDialog` passes.
     */
    private fun ask(message: String, button: Int, credentials: Boolean = false, action: () -> Unit) {
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.share_group)
            .setMessage(message)
            .setPositiveButton(button) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> viewModel.onCancelClick() }
            .apply { if (credentials) setNeutralButton(R.string.credentials_sharing_options) { _, _ -> chooseCredentialsSharing() } }
            .show()
    }

    /** The group goes to the team with its credentials, by multi-key or without them: each mode has its screens. */
    private fun chooseCredentialsSharing() {
        // A tapped row's index selects from this list, so row order must match the list; for
        // example, tapping the second row passes "multikey".
        val modes = listOf(
            "credentials_sharing" to R.string.credentials_sharing_mode_credentials,
            "multikey" to R.string.credentials_sharing_mode_multikey,
            SharingHelper.NO_CREDENTIALS_SHARING to R.string.credentials_sharing_mode_none,
        )
        // Picking a mode starts `CredentialsSharingActivity` with the mode key and the view
        // model's group; the view model itself is not called.
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.credentials_sharing_choose_title)
            .setItems(modes.map { fragment.getString(it.second) }.toTypedArray()) { _, which ->
                CredentialsSharingActivity.start(fragment.requireContext(), modes[which].first, viewModel.sharingGroup)
            }
            .show()
    }

    override fun showSharingDialog() =
        ask(fragment.getString(R.string.share_group_message, viewModel.sharingGroup.title), R.string.share_group, true) { viewModel.onShareClick() }

    override fun showMoveAndShareDialog() =
        ask(fragment.getString(R.string.move_and_share_message, viewModel.sharingGroup.title), R.string.share_group) { viewModel.onMoveAndShareClick() }

    /**
     * Uses the same view-model call as the move-and-share dialog; only the message and the button
     * label differ.
     */
    override fun showMoveOnlyDialog() =
        ask(fragment.getString(R.string.hosts_moved_to_group, viewModel.sharingGroup.title), R.string.move_to) { viewModel.onMoveAndShareClick() }

    /**
     * Opens the link in whatever app handles `ACTION_VIEW` for it.
     */
    override fun openLearnMoreLink(link: String) = fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    override fun showError(message: String) = Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()

    /**
     * Completion shows a toast naming the group before running `onDone`; `onSharingApplied` runs
     * `onDone` without a toast.
     */
    override fun onSharingComplete() {
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.group_shared, viewModel.sharingGroup.title), Toast.LENGTH_SHORT).show()
        onDone.run()
    }

    override fun onSharingApplied() = onDone.run()

    override fun closeView() {
        dialog?.dismiss()
    }

    /**
     * Finishing only dismisses the dialog; the host fragment stays open.
     */
    override fun finishView() = closeView()

    companion object {
        /** Which of Share, Unshare and Delete a group's menu offers. */
        @JvmStatic
        fun menuVisibility(): SharingMenuVisibility {
            // One `PromotionsRepository` is given both to `SharingMenuVisibility` and to the
            // availability interactor.
            val promotions = PromotionsRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository)
            return SharingMenuVisibility(
                TermiusStorage.getInstance(), promotions,
                SharingFeatureAvailabilityInteractor(AppStorage.getInstance(), App.getInstance().hostDBRepository, promotions)
            )
        }

        @JvmStatic
        fun share(fragment: Fragment, groupId: Long, onDone: Runnable) {
            // Nothing shows until the view model calls back into this new instance through
            // `create`.
            val dialogs = GroupSharingDialogs(fragment, onDone)
            dialogs.viewModel.create(dialogs, groupId)
        }

        /** The group leaves the team; the next sync sends it. */
        @JvmStatic
        fun unshare(fragment: Fragment, group: GroupDBModel, onDone: Runnable) {
            // On success the full sync starts before the toast and `onDone`. On error there is
            // only a toast, and `onDone` is not run.
            SharingHelper().unshareGroup(group, object : SharingHelper.ShareCallback {
                override fun onSuccess(message: String) {
                    App.getInstance().syncManager.startFullSync()
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                    onDone.run()
                }

                override fun onError(message: String) =
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            })
        }
    }
}
