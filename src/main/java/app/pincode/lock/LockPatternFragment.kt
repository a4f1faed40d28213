/*
 * Shows a lock-pattern screen as a passive view driven by a presenter that it fetches from an
 * activity-scoped ViewModel. Once the view exists, the fragment registers itself with the
 * presenter, which then calls the PatternView methods to change buttons, texts, errors and the
 * pattern widget. Each of those calls queues its work with launchWhenStarted, so it runs only when
 * the fragment is at least STARTED. Input flows the other way: pattern gestures and clicks on the
 * confirm, cancel and unlock buttons are forwarded to the presenter. The binding is valid only
 * between onCreateView and onDestroyView.
 */
package app.pincode.lock

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.viewbinding.LockPatternBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView
import ie.PinPresenter

class LockPatternFragment: Fragment(), PinPresenter.PatternView {

    private var uiBinding: LockPatternBinding? = null
    /**
     * Reading this while uiBinding is null, that is before onCreateView or after onDestroyView,
     * throws IllegalStateException instead of returning null.
     */
    private val binding: LockPatternBinding get() = uiBinding ?: throw IllegalStateException()

    private lateinit var pinPresenter: PinPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        uiBinding = LockPatternBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        uiBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to the activity, so the fragment and the activity share one
        // presenter instance, and that instance outlives this view.
        pinPresenter = ViewModelProvider(requireActivity()).get(PinScreenViewModel::class.java)
        // The presenter needs this reference before it can call any of the update methods below.
        pinPresenter.updateFragmentView(this)
    }

    override fun unlockWithPassphraseButtonTitle() {
        // Like the other updates, this one waits until the fragment is at least STARTED.
        lifecycleScope.launchWhenStarted {
            binding.unlockButton.text = getString(
                R.string.unlock_with_master_encryption_passphrase
            )
        }
    }

    override fun updateConfirmButtonEnable(isEnabled: Boolean) {
        lifecycleScope.launchWhenStarted {
            binding.confirmButton.isEnabled = isEnabled
        }
    }

    override fun updateConfirmButtonTitle(stringId: Int) {
        lifecycleScope.launchWhenStarted {
            binding.confirmButton.setText(stringId)
        }
    }

    override fun updatePositiveButtonVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (isVisible) {
                binding.confirmButton.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
                // views do not shift when it is hidden.
                binding.confirmButton.visibility = View.INVISIBLE
            }
        }
    }

    override fun updateNegativeButtonVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (isVisible) {
                binding.cancelButton.visibility = View.VISIBLE
            } else {
                binding.cancelButton.visibility = View.INVISIBLE
            }
        }
    }

    override fun updateMasterPasswordButtonVisibility(isVisible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (isVisible) {
                binding.unlockButton.visibility = View.VISIBLE
                // The click listener is set only when the button is shown; hiding it does not
                // remove a listener that was set earlier.
                binding.unlockButton.setOnClickListener(::onUnlockClick)
            } else {
                binding.unlockButton.visibility = View.INVISIBLE
            }
        }
    }

    override fun updateTextInfo(text: String) {
        lifecycleScope.launchWhenStarted {
            binding.textInfo.text = text
        }
    }

    override fun freezePatternView() {
        lifecycleScope.launchWhenStarted {
            binding.lockPatternView.isEnabled = false
        }
    }

    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            // The result is true only if the system haptic setting is nonzero. A missing setting
            // defaults to 0, and a null activity or any thrown error also gives false, so setup
            // never fails here.
            val tactileFeedback = try {
                activity?.contentResolver?.let {
                    Settings.System.getInt(
                        it,
                        Settings.System.HAPTIC_FEEDBACK_ENABLED,
                        0
                    ) != 0
                } ?: false
            } catch (e: Throwable) {
                false
            }

            // The pattern and display mode already in the view are saved before the listener is
            // attached, then set back afterwards. Any callbacks that setPattern triggers therefore
            // reach the presenter.
            val currentPattern = binding.lockPatternView.pattern
            val currentDisplayMode = binding.lockPatternView.displayMode
            binding.lockPatternView.setTactileFeedbackEnabled(tactileFeedback)
            // Each gesture event goes straight to the matching presenter method; the fragment
            // keeps no pattern state of its own.
            binding.lockPatternView.setOnPatternListener(object : LockPatternView.OnPatternListener {
                override fun onPatternStart() {
                    pinPresenter.onPatternStart()
                }

                override fun onPatternCleared() {
                    pinPresenter.onPatternCleared()
                }

                override fun onPatternDetected(pattern: List<LockPatternView.Cell>) {
                    pinPresenter.onPatternDetected(pattern)
                }

                override fun onPatternCellAdded(pattern: List<LockPatternView.Cell>) {
                    pinPresenter.onPatternCellAdded(pattern)
                }
            })

            binding.lockPatternView.setPattern(currentDisplayMode, currentPattern)
            binding.confirmButton.setOnClickListener(::onConfirmClick)
            binding.cancelButton.setOnClickListener(::onCancelClick)
        }
    }

    override fun hideError() {
        lifecycleScope.launchWhenStarted {
            binding.errorText.visibility = View.INVISIBLE
        }
    }

    override fun showError(message: String) {
        lifecycleScope.launchWhenStarted {
            binding.errorText.text = message
            binding.errorText.visibility = View.VISIBLE
        }
    }

    override fun clearPattern() {
        lifecycleScope.launchWhenStarted {
            binding.lockPatternView.clear()
            // This re-enables input that freezePatternView turned off, so the user can draw a new
            // pattern after a clear.
            binding.lockPatternView.isEnabled = true
        }
    }

    override fun updateDisplayMode(displayMode: LockPatternView.DisplayMode) {
        lifecycleScope.launchWhenStarted {
            binding.lockPatternView.displayMode = displayMode
        }
    }

    /**
     * The unused View parameter lets this method be passed as a click-listener function reference.
     */
    private fun onConfirmClick(view: View) {
        pinPresenter.onPatternConfirmButtonClick()
    }

    private fun onCancelClick(view: View) {
        pinPresenter.onPatternCancelButtonClick()
    }

    private fun onUnlockClick(view: View) {
        pinPresenter.onUnlockWithMasterPasswordClick()
    }
}
