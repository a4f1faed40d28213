/*
 * Runs the progress screen for a team deactivation, forwarding user and animation events to a Moxy
 * presenter that is built from the navigation argument endOfIxteLixTargetAction. The presenter
 * drives the screen through the view-interface overrides, each of which wraps its UI work in
 * launchInLifecycle. When the progress view reports 1.0f, the presenter is told that the success
 * animation has finished. Results pass between screens through saved-state handles: retry requests
 * arrive under RETRY_LAST_REQUEST_RESULT_KEY, and the chosen action is written back under
 * TEAM_DEACTIVATION_RESULT_KEY.
 */
package com.server.auditor.ssh.client.fragments.team

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.presenters.team.TeamDeactivationProgressScreenPresenter
import views.TeamDeactivationProgressView
import navigation.TeamDeactivationProgressScreenArgs
import navigation.TeamDeactivationProgressScreenDirections
import app.viewbinding.ProTrialExtensionRequestBinding
import insets.InsetsCallback
import extensions.launchInLifecycle
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class TeamDeactivationProgressScreen : MvpAppCompatFragment(), TeamDeactivationProgressView {
    private val args by navArgs<TeamDeactivationProgressScreenArgs>()
    /**
     * The factory reads args only when the presenter is first created, so the navigation argument
     * must already be present by then.
     */
    private val presenter: TeamDeactivationProgressScreenPresenter by moxyPresenter {
        TeamDeactivationProgressScreenPresenter(
            args.endOfIxteLixTargetAction
        )
    }

    private var binding: ProTrialExtensionRequestBinding? = null
    /**
     * The binding exists only between onCreateView and onDestroyView. Any access outside that
     * window throws IllegalStateException, so view-interface calls that touch views must arrive
     * while the view is alive.
     */
    private val getBinding get() = binding ?: throw IllegalStateException()

    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is created disabled and enabled on the next line. While it is enabled, the
        // system back button calls presenter.onBackPressed instead of popping this screen.
        backPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this, false) {
                presenter.onBackPressed()
            }
        backPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = ProTrialExtensionRequestBinding.inflate(inflater, container, false)

        setupInsets()

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onDetach() {
        // onAttach registers a new callback on every attach, so removing the old one here stops
        // callbacks from piling up.
        backPressedCallback.remove()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findNavController().currentBackStackEntry?.let { navBackStackEntry ->
            // A retry request posted back by the error screen re-runs the last request once.
            navBackStackEntry.savedStateHandle.getLiveData<Unit?>(RETRY_LAST_REQUEST_RESULT_KEY)
                .observe(viewLifecycleOwner) {
                    presenter.onRetryLastRequest()
                    // The key is removed once handled, because LiveData hands its latest value to
                    // new observers and would otherwise trigger the retry again when the view is
                    // recreated.
                    navBackStackEntry.savedStateHandle.remove<Unit?>(
                        RETRY_LAST_REQUEST_RESULT_KEY
                    )
                }
        }
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            getBinding.root,
            InsetsCallback(WindowInsetsCompat.Type.systemBars(), WindowInsetsCompat.Type.ime())
        )
    }

    private fun setupProgressCallback() {
        getBinding.progressView.setCallback(::onProgressChanged)
    }

    private fun onProgressChanged(progress: Float) {
        // Fires once the progress animation has reached its end.
        if (progress == 1.0f) {
            // The callback is cleared first so that a later report of 1.0f cannot call
            // onSuccessAnimationComplete a second time.
            getBinding.progressView.setCallback(null)

            presenter.onSuccessAnimationComplete()
        }
    }

    private fun setTitle() {
        getBinding.title.text = getString(R.string.team_deactivation_progress_title)
    }

    override fun completeProgressView() {
        launchInLifecycle {
            // 1.0f is the exact value that onProgressChanged treats as finished, and that value
            // leads to the presenter's completion step.
            getBinding.progressView.setProgress(1.0f)
        }
    }

    override fun navigateToSuccessScreen(ixteLixTargetAction: EndOfTeamTrialTargetAction) {
        launchInLifecycle {
            val directions =
                TeamDeactivationProgressScreenDirections.actionTeamDeactivationProgressScreenToEndOfTrialSuccessScreen(
                    ixteLixTargetAction
                )
            findNavController().navigate(directions)
        }
    }

    override fun navigateToErrorScreen() {
        launchInLifecycle {
            val directions =
                TeamDeactivationProgressScreenDirections.actionTeamDeactivationProgressScreenToEndOfTrialOopsScreen()
            findNavController().navigate(directions)
        }
    }

    override fun navigateToChoosePlanScreenAndBuyProSubscription(ixteLixTargetAction: EndOfTeamTrialTargetAction) {
        launchInLifecycle {
            val navController = findNavController()

            // Return to the end-of-trial screen and hand it the chosen action.
            navController.popBackStack(R.id.endOfTrialScreen, false)
            // This must run after the pop. Only then is currentBackStackEntry the end-of-trial
            // entry; writing earlier would put the value into this screen's own entry.
            navController.currentBackStackEntry?.savedStateHandle?.set(
                TEAM_DEACTIVATION_RESULT_KEY, ixteLixTargetAction
            )
        }
    }

    override fun initView() {
        launchInLifecycle {
            setTitle()
            // The progress callback has to be installed before completeProgressView. If it is not,
            // reaching 1.0f never reaches the presenter.
            setupProgressCallback()
        }
    }

    companion object {
        /**
         * These strings are the saved-state keys, so every screen that reads or writes these
         * results must use identical values.
         */
        const val RETRY_LAST_REQUEST_RESULT_KEY = "retryLastRequestResultKey"
        const val TEAM_DEACTIVATION_RESULT_KEY = "TEAM_DEACTIVATION_RESULT_KEY"
    }
}
