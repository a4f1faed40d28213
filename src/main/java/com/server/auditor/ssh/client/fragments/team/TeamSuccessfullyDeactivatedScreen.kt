/*
 * Shows a confirmation screen after a team is deactivated, naming the plan the user switched to,
 * and lets them end the flow. The presenter is built from the navigation argument's target action
 * and drives the view through initView and closeFlow. Back presses and the done button are both
 * routed to the presenter rather than handled here. The binding exists only between onCreateView
 * and onDestroyView, so any view access must fall in that window.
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
import androidx.navigation.fragment.navArgs
import navargs.TeamSuccessfullyDeactivatedScreenArgs
import databinding.TeamSuccessfullyDeactivatedBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.presenters.team.TeamSuccessfullyDeactivatedScreenPresenter
import views.TeamSuccessfullyDeactivatedView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import launcher.LifecycleLauncher

class TeamSuccessfullyDeactivatedScreen : MvpAppCompatFragment(),
    TeamSuccessfullyDeactivatedView {

    /**
     * Non-null only while the view exists; getBinding throws outside that window.
     */
    private var binding: TeamSuccessfullyDeactivatedBinding? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val args by navArgs<TeamSuccessfullyDeactivatedScreenArgs>()

    /**
     * Created lazily on first access, taking the target action from the navigation arguments.
     */
    private val presenter by moxyPresenter {
        TeamSuccessfullyDeactivatedScreenPresenter(
            ixteLixTargetAction = args.endOfIxteLixTargetAction
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so back presses go to the presenter instead of the
        // default navigation while the fragment is started.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TeamSuccessfullyDeactivatedBinding.inflate(layoutInflater, container, false)
        applyWindowInsets()
        return getBinding().root
    }

    private fun applyWindowInsets() {
        // The root takes the status bar height as top padding and the bottom container takes the
        // navigation bar height as bottom padding, keeping their other padding.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { v, insets ->
            applyTopInset(v, insets)
        }
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().bottomContainer) { v, insets ->
            applyBottomInset(v, insets)
        }
    }

    private fun applyTopInset(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        v.setPadding(v.paddingLeft, statusBarInsets.top, v.paddingRight, v.paddingBottom)
        // Returned unconsumed so the bottom container still receives the insets.
        return insets
    }

    private fun applyBottomInset(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navigationBarInsets.bottom)
        return insets
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onDetach() {
        // Unregistered here so a detached fragment no longer intercepts back presses.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupCloseButton() {
        getBinding().doneButton.setOnClickListener { onCloseButtonClick() }
    }

    private fun onCloseButtonClick() {
        presenter.onDoneButtonClicked()
    }

    override fun initView(ixteLixTargetAction: EndOfTeamTrialTargetAction) {
        LifecycleLauncher.launch(this) {
            showSwitchedPlanMessage(ixteLixTargetAction)
            // The done button gets its listener only here, so taps do nothing until initView runs.
            setupCloseButton()
        }
    }

    private fun showSwitchedPlanMessage(ixteLixTargetAction: EndOfTeamTrialTargetAction) {
        // Exhaustive over the target actions: both purchase variants and the pro downgrade share
        // the pro message, and a new action needs its own branch.
        val message = when (ixteLixTargetAction) {
            EndOfTeamTrialTargetAction.DowngradeToStarterPlan -> {
                getString(R.string.you_have_switched_to_starter_plan)
            }

            is EndOfTeamTrialTargetAction.BuyProMonthlyPlan,
            is EndOfTeamTrialTargetAction.BuyProYearlyPlan,
            EndOfTeamTrialTargetAction.DowngradeToProPlan -> {
                getString(R.string.you_have_switched_to_pro_plan)
            }
        }
        getBinding().switchedPlanMessage.text = message
    }

    override fun closeFlow() {
        // Finishing the host activity closes the whole flow, not just this screen.
        LifecycleLauncher.launch(this) { requireActivity().finish() }
    }

    /**
     * Throws when called before the view is created or after it is destroyed.
     */
    private fun getBinding(): TeamSuccessfullyDeactivatedBinding =
        binding ?: throw IllegalStateException()
}
