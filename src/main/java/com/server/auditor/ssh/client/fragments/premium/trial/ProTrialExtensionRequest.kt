/*
 * Runs the screen shown while a trial-extension request is in progress, with a Moxy presenter
 * deciding what happens and this fragment carrying it out. The presenter calls initView, which
 * arms a progress-view callback; when the animation reaches 1 the callback asks the presenter to
 * go on with the request. Results come back as calls that complete the progress, show a snackbar
 * or navigate to the success, error or rejected destination. Back presses and retry results from
 * other destinations are passed to the presenter. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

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
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.premium.trial.ProTrialExtensionRequestPresenter
import app.viewbinding.ProTrialExtensionRequestBinding
import directions.ProTrialExtensionDirections
import insets.InsetsCallback
import launcher.LifecycleLauncher
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.Snackbar2
import app.auth.view.ExtensionView
import java.util.Calendar

class ProTrialExtensionRequest : MvpAppCompatFragment(), ExtensionView {

    private var _binding: ProTrialExtensionRequestBinding? = null
    /**
     * Throws IllegalStateException whenever _binding is null, which is before onCreateView or
     * after onDestroyView.
     */
    private val binding: ProTrialExtensionRequestBinding
        get() = _binding ?: throw IllegalStateException()
    private val presenter by moxyPresenter { ProTrialExtensionRequestPresenter() }
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            InsetsCallback(WindowInsetsCompat.Type.systemBars(), WindowInsetsCompat.Type.ime())
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle and then enabled, so back presses
        // reach presenter.onBackPressed instead of the default back handling.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this, false) {
                presenter.onBackPressed()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The result of super.onCreateView is ignored; the layout is inflated with attachToParent
        // false, and the container adds the returned root.
        _binding = ProTrialExtensionRequestBinding.inflate(inflater, container, false)
        setupWindowInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Removes the back callback from the activity's dispatcher so it no longer handles back
        // presses once the fragment is detached.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findNavController().currentBackStackEntry?.apply {
            // Another destination puts a value under this key on this back stack entry; each value
            // triggers retryLastOperation.
            savedStateHandle.getLiveData<Any>("retryLastRequestResultKey")
                .observe(viewLifecycleOwner) {
                    presenter.retryLastOperation()
                    // Removing the key after handling means the same stored value does not trigger
                    // another retry when the value is observed again.
                    savedStateHandle.remove<Any>("retryLastRequestResultKey")
                }
        }
    }

    private fun startProgressBinding() {
        // Once the progress animation reaches its end, continue with the request
        binding.progressView.setCallback { progress ->
            if (progress == 1f) {
                // Clears the callback before navigating, so later progress updates at 1f cannot
                // start the request a second time.
                binding.progressView.setCallback(null)
                presenter.navigateToExtensionRequest()
            }
        }
    }

    override fun initView() {
        LifecycleLauncher.launch(this) {
            startProgressBinding()
        }
    }

    override fun showExtensionNotAllowedMessage() {
        LifecycleLauncher.launch(this) {
            // If the fragment has no view at that moment, no message is shown.
            view?.let {
                Snackbar2.make(
                    it.context,
                    it,
                    getString(R.string.pro_trial_extension_not_allowed),
                    0
                ).show()
            }
        }
    }

    override fun completeProgressView() {
        LifecycleLauncher.launch(this) {
            // Moves the progress view to its end value of 1f.
            binding.progressView.setProgress(1f)
        }
    }

    override fun navigateToSuccessScreen(extendedUntilDate: Calendar) {
        LifecycleLauncher.launch(this) {
            // The extended-until date goes to the success destination as a navigation argument.
            findNavController().navigate(
                ProTrialExtensionDirections
                    .actionProTrialExtensionRequestToEndOfTrialExtended(extendedUntilDate)
            )
        }
    }

    override fun navigateToErrorScreen() {
        LifecycleLauncher.launch(this) {
            findNavController().navigate(
                ProTrialExtensionDirections
                    .actionProTrialExtensionRequestToEndOfTrialOopsScreen()
            )
        }
    }

    override fun navigateToExtensionRejectedScreen() {
        LifecycleLauncher.launch(this) {
            findNavController().navigate(
                ProTrialExtensionDirections
                    .actionProTrialExtensionRequestToExtensionRejectedScreen()
            )
        }
    }

    companion object
}
