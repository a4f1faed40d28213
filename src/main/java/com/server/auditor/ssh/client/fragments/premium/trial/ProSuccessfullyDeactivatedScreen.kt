/*
 * Shows a screen confirming that Pro was deactivated, driven by a Moxy presenter through the
 * InitCloseView callbacks. The presenter calls initView to wire the close button and closeFlow to
 * finish the host activity. While the fragment is attached, the back button is routed to the
 * presenter instead of the default navigation. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.server.auditor.ssh.client.presenters.premium.trial.ProSuccessfullyDeactivatedScreenPresenter
import app.viewbinding.ProSuccessfullyDeactivatedBinding
import extensions.launchInLifecycle
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.auth.view.InitCloseView

class ProSuccessfullyDeactivatedScreen : MvpAppCompatFragment(), InitCloseView {

    private val presenter by moxyPresenter { ProSuccessfullyDeactivatedScreenPresenter() }

    /**
     * Assigned in onAttach and removed in onDetach, so onDetach relies on onAttach having run
     * first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private var binding: ProSuccessfullyDeactivatedBinding? = null
    /**
     * Throws IllegalStateException if used before onCreateView or after onDestroyView.
     */
    private val safeBinding: ProSuccessfullyDeactivatedBinding
        get() = binding ?: throw IllegalStateException()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle and created disabled, then enabled below, so a back
        // press calls the presenter instead of popping the screen.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(
            this, false
        ) {
            presenter.onDeactivationShown()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProSuccessfullyDeactivatedBinding.inflate(layoutInflater, container, false)
        setupInsets()
        return safeBinding.root
    }

    private fun setupInsets() {
        // The root gets top padding from the system bars and bottomView gets bottom padding from
        // the navigation bar; each listener returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(safeBinding.root) { view, insets ->
            val statusBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = statusBarInset.top)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(safeBinding.bottomView) { view, insets ->
            val navigationBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.updatePadding(bottom = navigationBarInset.bottom)
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy after the view is destroyed; any later safeBinding access
        // throws.
        binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() {
        launchInLifecycle {
            with(safeBinding) {
                // The button only notifies the presenter; the screen closes only when closeFlow is
                // called.
                closeButton.setOnClickListener { presenter.onDoneButtonClicked() }
            }
        }
    }

    override fun closeFlow() {
        launchInLifecycle {
            // Finishes the whole host activity, not just this fragment.
            requireActivity().finish()
        }
    }
}
