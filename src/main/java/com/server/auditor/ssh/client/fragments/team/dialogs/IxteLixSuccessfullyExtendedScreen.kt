/*
 * A fragment that shows a team trial has been extended. Its Moxy presenter is built from the
 * navigation arguments: team id, trial days and extended-until date. The presenter drives the
 * screen through initView, playConfettiAnimation and navigateToInviteColleaguesScreen. Back
 * presses and the continue button are passed back to the presenter. The binding exists only
 * between onCreateView and onDestroyView, so view calls must arrive in that window.
 */
package com.server.auditor.ssh.client.fragments.team.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import viewbinding.TeamTrialSuccessfullyExtendedScreenBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixSuccessfullyExtendedScreenPresenter
import views.TeamTrialSuccessfullyExtendedView
import navigation.TeamTrialSuccessfullyExtendedScreenArgs
import navigation.TeamTrialSuccessfullyExtendedScreenDirections
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import sorting.DateFormats
import lifecycle.launch
import java.util.Calendar
import java.util.Locale

class IxteLixSuccessfullyExtendedScreen : MvpAppCompatFragment(), TeamTrialSuccessfullyExtendedView {

    private var _binding: TeamTrialSuccessfullyExtendedScreenBinding? = null
    /**
     * Throws instead of returning null when used before onCreateView or after onDestroyView.
     */
    private val binding: TeamTrialSuccessfullyExtendedScreenBinding
        get() = _binding ?: throw IllegalStateException()

    private val args: TeamTrialSuccessfullyExtendedScreenArgs by navArgs()

    /**
     * The presenter is created lazily from the navigation arguments, so those arguments must be
     * present when it is first accessed.
     */
    private val presenter by moxyPresenter {
        IxteLixSuccessfullyExtendedScreenPresenter(
            args.teamId,
            args.trialDays,
            args.extendedUntilDate
        )
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With this fragment as lifecycle owner and the callback enabled, a back press goes to
        // presenter.onCloseClicked instead of the dispatcher's default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onDetach() {
        // Removing the callback here means a later attach registers a fresh one, and the old one
        // does not stay in the activity's dispatcher.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = TeamTrialSuccessfullyExtendedScreenBinding.inflate(layoutInflater, container, false)
        applyWindowInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released. Any later binding
        // access throws.
        _binding = null
    }

    private fun applyWindowInsets() {
        // The root's top padding follows the status bar height, and the bottom container's padding
        // follows the navigation bar height. The insets are returned unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insetTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.updatePadding(top = insetTop)
            windowInsets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomContainer) { view, windowInsets ->
            val insetBottom = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.updatePadding(bottom = insetBottom)
            windowInsets
        }
    }

    override fun initView(extendedUntilDate: Calendar, trialDaysLeft: Int) {
        launch {
            // The continue listener is attached only after both texts are filled in.
            showTrialDaysLeft(trialDaysLeft)
            showExtendedDate(extendedUntilDate)
            setupContinueButton()
        }
    }

    private fun showTrialDaysLeft(trialDaysLeft: Int) {
        binding.trialExtendedByDaysText.text =
            getString(R.string.trial_successfully_extended_by_days, trialDaysLeft)
    }

    private fun showExtendedDate(extendedUntilDate: Calendar) {
        binding.extendedByDateInfo.text = getString(
            R.string.trial_extended_by_date_info,
            DateFormats.formatDay(extendedUntilDate),
            extendedUntilDate.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG,
                Locale.ENGLISH
            ),
            extendedUntilDate.get(Calendar.YEAR)
        )
    }

    override fun playConfettiAnimation() {
        launch { binding.confettiView.playAnimation() }
    }

    private fun setupContinueButton() {
        binding.continueButton.setOnClickListener(::onContinueClick)
    }

    override fun navigateToInviteColleaguesScreen() {
        launch {
            // The action sets both the show-invite and show-success arguments of the destination
            // to false.
            val action = TeamTrialSuccessfullyExtendedScreenDirections
                .actionToInviteColleagues()
                .setShowInviteScreen(false)
                .setShowSuccessScreen(false)
            findNavController().navigate(action)
        }
    }

    private fun onContinueClick(view: View) {
        // The clicked view is ignored, and the presenter decides what happens next.
        presenter.onContinueButtonClicked()
    }
}
