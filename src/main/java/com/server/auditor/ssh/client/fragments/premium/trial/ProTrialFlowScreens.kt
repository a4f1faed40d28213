/*
 * Provides the screens of the pro-trial and paid-renewal flows, all drawn from one message layout
 * by the showMessage extension. In the four Moxy fragments, view methods such as initView,
 * showScreen and showStart fill the layout with texts and bound presenter handlers. Their other
 * view methods navigate through the NavController or finish the hosting activity. Each such method
 * runs its body through launchInLifecycle. The extended-trial screen has no presenter and fills
 * itself in onCreateView from its arguments.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.auth.view.DeactivationFlowView
import app.auth.view.FlowControlView
import app.auth.view.SupportFlowView
import app.ixtelix.view.EndOfTrialOopsScreenView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TermiusPremiumFeaturesListActivity
import com.server.auditor.ssh.client.presenters.premium.trial.EndOfTrialOopsScreenPresenter
import com.server.auditor.ssh.client.presenters.premium.trial.ProPaidRenewPromoScreenPresenter
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionPromotionPresenter
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionRejectedScreenPresenter
import extensions.launchInLifecycle
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.text.DateFormat
import java.util.Calendar

/** Fills the shared message layout of the pro-trial screens: a title, a text and up to two buttons. */
private fun View.showMessage(title: Int, message: CharSequence, primary: Int, onPrimary: () -> Unit, secondary: Int? = null, onSecondary: () -> Unit = {}) {
    // Title and button texts are string resource ids; the message is ready text. A null secondary
    // hides the second button, whose listener is set either way, to a no-op by default. Example:
    // EndOfTrialExtendedScreen passes only a primary, so one button shows.
    findViewById<TextView>(R.id.title).setText(title)
    findViewById<TextView>(R.id.message).text = message
    findViewById<TextView>(R.id.primary_button).apply { setText(primary); setOnClickListener { onPrimary() } }
    findViewById<TextView>(R.id.secondary_button).apply {
        visibility = if (secondary == null) View.GONE else View.VISIBLE
        secondary?.let { setText(it) }
        setOnClickListener { onSecondary() }
    }
}

/**
 * attachToRoot is false: the fragment returns the view and the fragment manager attaches it.
 */
private fun inflateMessage(inflater: LayoutInflater, container: ViewGroup?): View =
    inflater.inflate(R.layout.pro_trial_message_screen, container, false)

/** The pro trial has ended: ask for an extension, or downgrade to the Starter plan. */
class ProTrialExtensionPromotionScreen : MvpAppCompatFragment(), DeactivationFlowView {
    private val presenter by moxyPresenter { ProTrialExtensionPromotionPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back goes to the presenter instead of popping; binding the callback to
        // viewLifecycleOwner removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        return inflateMessage(inflater, container)
    }

    override fun initView() = launchInLifecycle {
        // view is null before onCreateView returns or after the view is destroyed, and then
        // nothing is drawn.
        view?.showMessage(
            R.string.pro_trial_ended_title, getString(R.string.pro_trial_ended_message),
            R.string.request_trial_extension, presenter::onRequestTrialExtensionButtonClicked,
            R.string.downgrade_to_starter, presenter::onDowngradeButtonClicked
        )
    }

    override fun navigateToRequestExtensionScreen() = launchInLifecycle {
        findNavController().navigate(R.id.action_proTrialExtensionPromotion_to_proTrialExtensionRequest)
    }

    override fun navigateToProSuccessfullyDeactivatedScreen() = launchInLifecycle {
        findNavController().navigate(R.id.action_proTrialExtensionPromotion_to_proSuccessfullyDeactivated)
    }

    // Closing and going back both end the whole activity rather than popping one screen.
    override fun closeFlow() = launchInLifecycle { requireActivity().finish() }

    override fun navigateBack() = launchInLifecycle { requireActivity().finish() }
}

/** The backend extended the trial: until when. */
class EndOfTrialExtendedScreen : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The caller must put a Calendar under extendedUntilDate; missing arguments or any other
        // value make this line throw.
        val until = requireArguments().getSerializable("extendedUntilDate") as Calendar
        return inflateMessage(inflater, container).apply {
            // The date is formatted in the default locale's long style and placed into the message
            // string.
            showMessage(
                R.string.pro_trial_extended_title,
                getString(R.string.pro_trial_extended_message, DateFormat.getDateInstance(DateFormat.LONG).format(until.time)),
                R.string.continue_label, { requireActivity().finish() }
            )
        }
    }
}

/** The backend would not extend the trial: choose a plan or contact support. */
class ProTrialExtensionRejectedScreen : MvpAppCompatFragment(), SupportFlowView {
    private val presenter by moxyPresenter { ProTrialExtensionRejectedScreenPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateMessage(inflater, container)

    override fun initView() = launchInLifecycle {
        view?.showMessage(
            R.string.pro_trial_extension_rejected_title, getString(R.string.pro_trial_extension_rejected_message),
            R.string.choose_plan, presenter::onChoosePlanButtonClicked,
            R.string.contact_us, presenter::onContactUsButtonClicked
        )
    }

    override fun navigateToChoosePlanScreen() = launchInLifecycle {
        // Opens the plans activity on top and leaves this flow in place.
        TermiusPremiumFeaturesListActivity.start(requireContext())
    }

    override fun closeFlow() = launchInLifecycle { requireActivity().finish() }

    override fun openSupportSitePage() = launchInLifecycle {
        // The support address comes from a string resource and opens through an ACTION_VIEW
        // intent.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_site_link))))
    }
}

/** A trial request did not get through: try again, or go back to the start of the flow. */
class EndOfTrialOopsScreen : MvpAppCompatFragment(), EndOfTrialOopsScreenView {
    private val presenter by moxyPresenter { EndOfTrialOopsScreenPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateMessage(inflater, container)

    override fun showScreen() = launchInLifecycle {
        view?.showMessage(
            R.string.end_of_trial_oops_title, getString(R.string.end_of_trial_oops_message),
            R.string.try_again, presenter::onRetryButtonClicked,
            R.string.go_back, presenter::onBackButtonClicked
        )
    }

    override fun goBack() = launchInLifecycle {
        val navController = findNavController()
        // inclusive is false, so every screen above the graph's start destination is popped and
        // the start screen stays.
        navController.popBackStack(navController.graph.startDestinationId, false)
    }

    override fun retry() = launchInLifecycle {
        val navController = findNavController()
        // The request screen below tries again when it sees this key.
        navController.previousBackStackEntry?.savedStateHandle?.set("retryLastRequestResultKey", true)
        // The flag is written before popping, while that entry is still the previous one. With no
        // previous entry nothing is written, but the pop still happens.
        navController.popBackStack()
    }
}

/** The paid Pro subscription has ended: renew it, or downgrade to the Starter plan. */
class ProPaidRenewPromoScreen : MvpAppCompatFragment(), FlowControlView {
    private val presenter by moxyPresenter { ProPaidRenewPromoScreenPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // As on the trial-ended screen, Back goes to the presenter while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        return inflateMessage(inflater, container)
    }

    override fun showStart() = launchInLifecycle {
        view?.showMessage(
            R.string.pro_paid_ended_title, getString(R.string.pro_paid_ended_message),
            R.string.renew_subscription, presenter::onRenewSubscriptionButtonClicked,
            R.string.downgrade_to_starter, presenter::onDowngradeButtonClicked
        )
    }

    /** Renewal started: the plans to buy are shown. */
    override fun reset() = launchInLifecycle {
        TermiusPremiumFeaturesListActivity.start(requireContext())
    }

    /**
     * Both closing paths finish the activity.
     */
    override fun showCloseFlow() = launchInLifecycle { requireActivity().finish() }

    override fun finish() = launchInLifecycle { requireActivity().finish() }
}
