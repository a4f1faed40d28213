/*
 * Fragment that shows the screen after a trial has started, driven by
 * EndOfTrialIxteLixStartedScreenPresenter through the IxteLixFlowView callbacks. The presenter is
 * built from the grantedUntilDate navigation argument, then calls initView, playConfettiAnimation
 * and closeFlow. User input goes back to it: the system back press goes to onCloseScreen, and the
 * close button goes to onDoneButtonClicked. View access goes through a binding that exists only
 * between onCreateView and onDestroyView.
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
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.trials.EndOfTrialIxteLixStartedScreenPresenter
import app.ixtelix.view.IxteLixFlowView
import kc.EndOfTrialArgs
import app.viewbinding.EndOfTrialIxteLixStartedBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import xa.runInLifecycleScope as launchInLifecycleScope

class EndOfTrialIxteLixStartedScreen : MvpAppCompatFragment(), IxteLixFlowView {
    /**
     * Non-null only from onCreateView until onDestroyView; read it through binding.
     */
    private var _binding: EndOfTrialIxteLixStartedBinding? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val args: EndOfTrialArgs by navArgs()

    /**
     * checkNotNull throws IllegalStateException if the view is accessed outside its lifecycle.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * The navigation arguments are read when the presenter is first created, so the date comes
     * from the fragment's arguments.
     */
    private val presenter by moxyPresenter {
        EndOfTrialIxteLixStartedScreenPresenter(args.grantedUntilDate)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Intercepts the system back press so the presenter decides what closing means instead of
        // the default pop. It is registered disabled and enabled just below.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(
            this,
            false
        ) { presenter.onCloseScreen() }

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = EndOfTrialIxteLixStartedBinding.inflate(inflater, container, false)
        setupInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Pairs with the registration in onAttach, so each attach leaves only one callback in the
        // dispatcher.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupInsets() {
        // Replaces only the root's top padding with the status bar height, for example a 24px bar
        // gives top padding 24. It returns the insets unconsumed so bottomView still receives
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets: WindowInsetsCompat ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val paddingRes = v.paddingLeft
            val bottomPadding = v.paddingBottom
            val endPadding = v.paddingRight

            v.setPadding(
                paddingRes,
                topInset,
                endPadding,
                bottomPadding
            )
            insets
        }
        // Gives bottomView the navigation bar's bottom inset as bottom padding and keeps its other
        // sides.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomView) { v: View, insets: WindowInsetsCompat ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val paddingRes = v.paddingLeft
            val topPadding = v.paddingTop
            val endPadding = v.paddingRight

            v.setPadding(
                paddingRes,
                topPadding,
                endPadding,
                bottomInset
            )
            insets
        }
    }

    private fun setCloseClickListener() {
        binding.closeButton.setOnClickListener {
            presenter.onDoneButtonClicked()
        }
    }

    private fun showTitle(grantedUntilYear: Int) {
        // The year fills the format argument of the title string resource.
        binding.titleText.text = getString(
            R.string.end_of_trial_team_trial_started_successfully_title,
            grantedUntilYear
        )
    }

    /**
     * The click listener is attached only once the presenter calls this, together with the title.
     */
    override fun initView(grantedUntilYear: Int) {
        launchInLifecycleScope {
            showTitle(grantedUntilYear)
            setCloseClickListener()
        }
    }

    override fun closeFlow() {
        launchInLifecycleScope {
            // Finishes the whole hosting activity, not just this fragment.
            requireActivity().finish()
        }
    }

    override fun playConfettiAnimation() {
        launchInLifecycleScope {
            binding.confetti.playAnimation()
        }
    }
}
