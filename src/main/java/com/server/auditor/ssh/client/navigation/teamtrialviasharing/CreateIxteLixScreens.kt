/*
 * Four fragment steps of the team trial offered through sharing, each a Moxy view that its
 * presenter drives, and all built on one layout through TeamTrialStep. The parent
 * TeamTrialViaSharingFragment replaces one step with the next. The new-group step collects a name
 * and builds CreateTeamTrialSharingData. The loading step runs the request and sends its outcome
 * to the offline or success step, or shows a failure in place. The offline step retries by
 * starting the loading step again, and the success step opens the group. Each step gets its inputs
 * only from the arguments that its newInstance sets, so they survive recreation.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixLoadingPresenter
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixNewGroupPresenter
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixOfflinePresenter
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixSuccessPresenter
import ga.CreateIxteLixLoadingView
import ga.CreateIxteLixNewGroupView
import ga.CreateIxteLixOfflineView
import ga.CreateIxteLixSuccessView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** A step of the team-trial flow, shown by [TeamTrialViaSharingFragment]. */
abstract class TeamTrialStep : MvpAppCompatFragment(R.layout.team_trial_screen) {
    /**
     * Works only while this step is a child of TeamTrialViaSharingFragment; under any other parent
     * the cast throws.
     */
    protected val host get() = requireParentFragment() as TeamTrialViaSharingFragment
    /**
     * Looks the view up through requireView, so it throws before onViewCreated and after the view
     * is destroyed. Buttons are TextViews too, so it also finds the two buttons.
     */
    protected fun text(id: Int) = requireView().findViewById<TextView>(id)
    /**
     * Read fresh on each access. Only the loading and offline steps put SHARING_DATA into their
     * arguments, so only they may read it; elsewhere the missing value fails the non-null cast.
     */
    protected val sharingData get() = requireArguments().getSerializable(SHARING_DATA) as CreateTeamTrialSharingData

    /** Shows the title and message, and the buttons given a text; others hide. */
    protected fun setUp(title: Int, message: Int, primary: Int? = null, secondary: Int? = null) {
        text(R.id.title).setText(title)
        text(R.id.message).setText(message)
        // A null label hides its button and leaves its old text unchanged. For example, setUp(t,
        // m, R.string.team_trial_create) shows the primary button with that text and hides the
        // secondary one.
        listOf(R.id.primary_button to primary, R.id.secondary_button to secondary).forEach { (id, label) ->
            text(id).isVisible = label != null
            label?.let { text(id).setText(it) }
        }
    }

    /**
     * A view holds one click listener, so calling this again replaces any earlier action on that
     * button.
     */
    protected fun onClick(id: Int, action: () -> Unit) = requireView().findViewById<Button>(id).setOnClickListener { action() }

    companion object {
        const val SHARING_DATA = "sharingData"
    }
}

/**
 * First step: the user types a group name, the presenter decides when Create is enabled, and it
 * calls createGroup with the values that newInstance stored.
 */
class CreateIxteLixNewGroupScreen : TeamTrialStep(), CreateIxteLixNewGroupView {
    /**
     * Moxy creates the presenter lazily and keeps it across configuration changes. The arguments
     * are read only on that first creation, and a missing sharingType makes the !! throw.
     */
    private val presenter by moxyPresenter {
        requireArguments().run { CreateIxteLixNewGroupPresenter(getString("sharingType")!!, getLong("groupId"), getBoolean("sharingEnabled")) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUp(R.string.team_trial_new_group_title, R.string.team_trial_new_group_message, R.string.team_trial_create, R.string.team_trial_close)
        // Every edit goes to the presenter, which may echo the name back through setGroupName.
        view.findViewById<EditText>(R.id.group_name).doAfterTextChanged { presenter.onNameChanged(it.toString()) }
        onClick(R.id.primary_button) { presenter.onCreateButtonClicked() }
        onClick(R.id.secondary_button) { presenter.onCloseClicked() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setGroupName(name: String) {
        val field = requireView().findViewById<EditText>(R.id.group_name)
        // The equality check keeps an echo of the user's own typing from resetting the text and
        // cursor. Without it, setText would fire doAfterTextChanged again and loop through the
        // presenter.
        if (field.text.toString() != name) field.setText(name)
    }

    override fun setCreateButtonEnabled(enabled: Boolean) {
        text(R.id.primary_button).isEnabled = enabled
    }

    override fun showLoading() {
        // Only the spinner is shown here; showContent hides it and reveals the name field.
        requireView().findViewById<View>(R.id.progress).isVisible = true
    }

    override fun showContent() {
        requireView().findViewById<View>(R.id.progress).isVisible = false
        requireView().findViewById<View>(R.id.group_name).isVisible = true
    }

    /** The team is named as the end-of-trial screen names it; the account is the signed-in one. */
    override fun createGroup(sharingType: String, groupId: Long, groupName: String, sharingEnabled: Boolean) {
        // A missing email preference becomes an empty string rather than null.
        val email = TermiusStorage.getInstance().preferences.getString("key_account_email", "") ?: ""
        // The parent replaces this step with the loading step, which sends the data.
        host.startTeamTrial(
            CreateTeamTrialSharingData(
                email, "", "", getString(R.string.end_of_trial_create_team_trial_default_team_name),
                groupName, groupId, sharingType, false
            )
        )
    }

    /**
     * Leaving the flow shows the hosts section in the activity.
     */
    override fun close() = host.close()

    companion object {
        fun newInstance(sharingType: String, groupId: Long, sharingEnabled: Boolean) = CreateIxteLixNewGroupScreen().apply {
            arguments = bundleOf("sharingType" to sharingType, "groupId" to groupId, "sharingEnabled" to sharingEnabled)
        }
    }
}

/**
 * Second step: the presenter sends the sharing data and answers through one of the show methods
 * below.
 */
class CreateIxteLixLoadingScreen : TeamTrialStep(), CreateIxteLixLoadingView {
    private val presenter by moxyPresenter { CreateIxteLixLoadingPresenter(sharingData) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passing no labels hides both buttons, and only the spinner shows until a result arrives.
        setUp(R.string.team_trial_new_group_title, R.string.team_trial_loading_message)
        view.findViewById<View>(R.id.progress).isVisible = true
        // This listener is set while the button is still hidden; showFailure reveals the button
        // with a Close label.
        onClick(R.id.secondary_button) { host.close() }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The user stays on this step with only Close; no retry is offered from here.
     */
    private fun showFailure(message: String) {
        requireView().findViewById<View>(R.id.progress).isVisible = false
        text(R.id.error_message).apply { text = message; isVisible = true }
        text(R.id.secondary_button).apply { setText(R.string.team_trial_close); isVisible = true }
    }

    override fun showError(sharingData: CreateTeamTrialSharingData) = showFailure(getString(R.string.team_trial_error))

    /**
     * Only a network error moves on to the offline step, and it carries the same data so that a
     * retry resends it unchanged.
     */
    override fun showNetworkError(sharingData: CreateTeamTrialSharingData) = host.showOffline(sharingData)

    override fun showThrottlingError(sharingData: CreateTeamTrialSharingData) = showFailure(getString(R.string.team_trial_throttled))

    /**
     * retryAfter is not shown; a blocked sign-in gets the same text as throttling.
     */
    override fun showAuthBlocked(sharingData: CreateTeamTrialSharingData, retryAfter: Int?) = showFailure(getString(R.string.team_trial_throttled))

    /**
     * Success replaces this step with the success step for that group.
     */
    override fun showSharingSuccess(groupId: Long) = host.showSuccess(groupId)

    companion object {
        fun newInstance(sharingData: CreateTeamTrialSharingData) = CreateIxteLixLoadingScreen().apply {
            arguments = bundleOf(SHARING_DATA to sharingData)
        }
    }
}

/**
 * Shown after a network error. Until the presenter calls showLoading, the title, message and
 * button texts are those of the layout.
 */
class CreateIxteLixOfflineScreen : TeamTrialStep(), CreateIxteLixOfflineView {
    private val presenter by moxyPresenter { CreateIxteLixOfflinePresenter(sharingData) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listeners are set before setUp runs, so the buttons work as soon as the presenter
        // shows them.
        onClick(R.id.primary_button) { presenter.onRetryButtonClicked() }
        onClick(R.id.secondary_button) { presenter.onCloseButtonClicked() }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sets the offline title and message and labels both buttons.
     */
    override fun showLoading() =
        setUp(R.string.team_trial_offline_title, R.string.team_trial_offline_message, R.string.team_trial_retry, R.string.team_trial_close)

    override fun close() = host.close()

    override fun finish() = host.close()

    /**
     * The parent's show replaces the step without adding to the back stack, so each retry leaves
     * the stack as it was.
     */
    override fun retry(sharingData: CreateTeamTrialSharingData) = host.startTeamTrial(sharingData)

    companion object {
        fun newInstance(sharingData: CreateTeamTrialSharingData) = CreateIxteLixOfflineScreen().apply {
            arguments = bundleOf(SHARING_DATA to sharingData)
        }
    }
}

/**
 * Last step: a single button, which the presenter turns into opening the group.
 */
class CreateIxteLixSuccessScreen : TeamTrialStep(), CreateIxteLixSuccessView {
    /**
     * A missing groupId in the arguments reads as 0.
     */
    private val presenter by moxyPresenter { CreateIxteLixSuccessPresenter(requireArguments().getLong("groupId")) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onClick(R.id.primary_button) { presenter.onDoneButtonClicked() }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Passing no secondary label hides the second button.
     */
    override fun showSuccess() = setUp(R.string.team_trial_success_title, R.string.team_trial_success_message, R.string.team_trial_open_group)

    /**
     * The parent opens the hosts section and then this group inside it.
     */
    override fun openGroup(groupId: Long) = host.openGroup(groupId)

    companion object {
        fun newInstance(groupId: Long) = CreateIxteLixSuccessScreen().apply { arguments = bundleOf("groupId" to groupId) }
    }
}
