/*
 * Hosts the progress screen shown while a team trial is being created at the end of a trial, and
 * hands every decision to the Moxy presenter. The presenter is built from the navigation arguments
 * and a default team name, and it drives the screen through the view contract: initView,
 * completeProgressView and the navigate/close calls. The fragment only forwards back presses,
 * retry results and progress completion back to the presenter. initView must run before
 * completeProgressView; otherwise no callback is bound, and filling the bar never reaches the
 * presenter.
 */
package com.server.auditor.ssh.client.fragments.trials

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.trials.EndOfTrialCreateIxteLixProgressScreenPresenter

import contracts.EndOfTrialCreateTeamTrialProgressScreenView
import app.viewbinding.ProTrialExtensionRequestBinding
import extensions.launchInLifecycle as launchOnLifecycle
import insets.InsetsCallback
import navigation.EndOfTrialCreateTeamTrialProgressScreenArgs
import navigation.EndOfTrialCreateTeamTrialProgressScreenDirections

import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

import java.util.Calendar

class EndOfTrialCreateIxteLixProgressScreen : MvpAppCompatFragment(), EndOfTrialCreateTeamTrialProgressScreenView {
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private var _binding: ProTrialExtensionRequestBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException.
     */
    private val binding: ProTrialExtensionRequestBinding
        get() = _binding ?: throw IllegalStateException()
    /**
     * The factory reads args, which navArgs resolves lazily from the fragment arguments, so
     * declaring args below this delegate is harmless.
     */
    private val presenter by moxyPresenter {
        EndOfTrialCreateIxteLixProgressScreenPresenter(
            getString(R.string.end_of_trial_create_team_trial_default_team_name),
            args.invites.toList(),
            args.isIxteLixAvailable,
            args.isTrialExtended
        )
    }

    private val args by navArgs<EndOfTrialCreateTeamTrialProgressScreenArgs>()

    private fun setupWindowInsets() {
        val insetsCallback = InsetsCallback(WindowInsetsCompat.Type.systemBars(), WindowInsetsCompat.Type.ime())
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, insetsCallback)
    }

    override fun navigateToSuccessScreen(grantedUntilCalendar: Calendar) {
        launchOnLifecycle {
            val navDirections = EndOfTrialCreateTeamTrialProgressScreenDirections.actionToSuccess(grantedUntilCalendar)
            findNavController().navigate(navDirections)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Binding the callback to this fragment as lifecycle owner means back presses reach the
        // presenter only while the fragment is at least started.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) { presenter.onBackPressed() }

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = ProTrialExtensionRequestBinding.inflate(inflater, container, false)
        setupWindowInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Removing the callback explicitly leaves no dispatcher entry behind once the fragment
        // leaves its activity.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A result posted back under this key asks to retry the last request.
        findNavController().currentBackStackEntry?.let { currentEntry -> currentEntry
            .savedStateHandle
            .getLiveData<Any>("retryLastRequestResultKey")
            .observe(viewLifecycleOwner) {
                presenter.onRetryLastRequest()
                // Clearing the key after handling keeps the same stored result from triggering
                // another retry later.
                currentEntry.savedStateHandle.remove<Any>("retryLastRequestResultKey")
            }
        }
    }

    private fun showProcessingTitle() {
        binding.title.setText(R.string.processing_continuation_title)
    }

    private fun bindProgressCallback() {
        // The check compares the progress to exactly 1F, so only a full bar counts as finished.
        binding.progressView.setCallback { progress ->
            if (progress == 1F) {
                // The callback is unset before notifying the presenter, so onProgressCompleted
                // fires once even if the progress is reported at 1F again.
                binding.progressView.setCallback(null)
                presenter.onProgressCompleted()
            }
        }
    }

    override fun completeProgressView(){
        launchOnLifecycle {
            // Filling the bar to 1F triggers the callback installed by initView, and that callback
            // reports completion to the presenter.
            binding.progressView.setProgress(1F)
        }
    }

    override fun initView() {
        launchOnLifecycle {
            showProcessingTitle()
            bindProgressCallback()
        }
    }

    override fun closeFlow() {
        launchOnLifecycle {
            // Finishing the activity ends the whole flow rather than popping just this
            // destination.
            requireActivity().finish()
        }
    }

    override fun navigateToOopsScreen() {
        launchOnLifecycle {
            val navDirections = EndOfTrialCreateTeamTrialProgressScreenDirections.actionToOops()
            findNavController().navigate(navDirections)
        }
    }

    companion object
}
