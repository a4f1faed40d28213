/*
 * Shows a screen where the user names a group to share, with a subtitle giving the days left until
 * expiry. The Moxy presenter is built from the navigation arguments and drives the view. It calls
 * showDaysUntilExpires, which fills the subtitle and only then wires the text watcher, the buttons
 * and back handling. The typed name is kept in groupName and handed to the presenter on share. The
 * presenter replies through closeScreen, showSharingError or openSuccessfulSharingScreen, each
 * held until the fragment is started.
 */
package com.server.auditor.ssh.client.fragments.team

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixExpiresSomeDaysShareGroupPresenter
import ga.IxteLixExpiresShareGroupView
import app.navigation.args.IxteLixExpiresShareGroupFragmentArgs
import app.navigation.args.IxteLixExpiresShareGroupFragmentDirections
import app.viewbinding.IxteLixExpiresShareGroupFragmentBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class IxteLixExpiresShareGroupFragment :
    MvpAppCompatFragment(R.layout.team_trial_expires_share_group_fragment),
    IxteLixExpiresShareGroupView {

    /**
     * Set in onCreateView; reading nonNullBinding before that throws IllegalStateException.
     */
    private var binding: IxteLixExpiresShareGroupFragmentBinding? = null
    private val nonNullBinding: IxteLixExpiresShareGroupFragmentBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * Assigned only in showDaysUntilExpires, which must have run before onDestroy reads it.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val args: IxteLixExpiresShareGroupFragmentArgs by navArgs()

    /**
     * Sent as is if share is clicked before any text change, since nothing here sets the button's
     * initial enabled state.
     */
    private var groupName: String = "Shared Group"

    private val presenter by moxyPresenter {
        IxteLixExpiresSomeDaysShareGroupPresenter(args.needInviteMembers, args.daysUntilExpires)
    }

    companion object {}

    /**
     * Besides the subtitle, this wires every listener, so each call adds one more text watcher and
     * back callback.
     */
    override fun showDaysUntilExpires(daysUntilExpires: Long) {
        nonNullBinding.subtitle.text = getString(
            R.string.team_trial_expires_info_share_group_subtitle,
            daysUntilExpires
        )

        nonNullBinding.groupNameEditField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /*Non used*/
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                /*Non used*/
            }

            override fun afterTextChanged(editable: Editable?) {
                groupName = nonNullBinding.groupNameEditField.text.toString()

                // isNotBlank already excludes the empty string. For example, "   " disables the
                // button, while " a " enables it and is sent with its spaces.
                val isActive = groupName.isNotBlank() && groupName.isNotEmpty()
                nonNullBinding.shareGroupButton.isEnabled = isActive
            }
        })

        nonNullBinding.shareGroupButton.setOnClickListener {
            presenter.onShareGroupClicked(groupName)
        }
        nonNullBinding.closeButton.setOnClickListener {
            presenter.onCloseClicked()
        }

        // Tied to this fragment's lifecycle; back presses take the same close path as the close
        // button instead of the default pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view comes from this binding; the view returned by super is discarded.
        binding = IxteLixExpiresShareGroupFragmentBinding.inflate(layoutInflater, container, false)
        return nonNullBinding.root
    }

    override fun onDestroy() {
        onBackPressedCallback.remove()
        super.onDestroy()
    }

    override fun closeScreen() {
        // launchWhenStarted holds the call until the lifecycle is at least STARTED, so calls from
        // the presenter while the fragment is stopped wait.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun showSharingError() {
        lifecycleScope.launchWhenStarted {
            Toast.makeText(requireContext(), R.string.sharing_group_error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The single group id is wrapped in a one-element array for the destination's argument.
     */
    override fun openSuccessfulSharingScreen(needInviteMembers: Boolean, groupId: Long) {
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(
                IxteLixExpiresShareGroupFragmentDirections
                    .actionToGroupsSuccessfullyShared(needInviteMembers, longArrayOf(groupId))
            )
        }
    }
}
