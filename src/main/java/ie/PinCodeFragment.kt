/*
 * Shows a six-digit PIN keypad and acts as the passive view for a PIN presenter that the
 * activity's ViewModelProvider supplies. Once the view exists, the fragment gathers its digit
 * buttons, dots and underlines into arrays and sends every key press to the presenter as a number.
 * The presenter calls back through the PinView methods to change the title, the error text, the
 * dot states and whether the buttons are enabled. Those arrays and the binding are shared state,
 * so the arrays must be filled before the presenter is registered and starts calling back.
 */
package ie

import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import app.viewbinding.FragmentPinCodeBinding
import app.keys.storage.KeyValueStorage

class PinCodeFragment : androidx.fragment.app.Fragment(), PinPresenter.PinView {
  /**
   * Holds a value only from onCreateView until onDestroyView, so view callbacks must not reach it
   * outside that window.
   */
  private var binding: FragmentPinCodeBinding? = null

  /**
   * Holds the ten digit keys in the order 1 to 9, then 0; backspace is kept apart so the enable
   * and disable calls handle it separately.
   */
  private lateinit var buttonArray: Array<Button>
  /**
   * The six dots and the six underlines share index positions, so dot n and underline n belong to
   * the same PIN slot.
   */
  private lateinit var dotArray: Array<android.widget.ImageView>
  private lateinit var underlineArray: Array<android.view.View>

  private fun initButtons() {
    buttonArray = arrayOf(
      requireBinding().buttonNumPin1,
      requireBinding().buttonNumPin2,
      requireBinding().buttonNumPin3,
      requireBinding().buttonNumPin4,
      requireBinding().buttonNumPin5,
      requireBinding().buttonNumPin6,
      requireBinding().buttonNumPin7,
      requireBinding().buttonNumPin8,
      requireBinding().buttonNumPin9,
      requireBinding().buttonNumPin0
    )
  }

  private fun setupButtonListeners() {
    // One listener serves all eleven keys, and onPinButtonClicked tells them apart by view id.
    val listener = View.OnClickListener { onPinButtonClicked(it) }
    buttonArray.forEach {
      it.setOnClickListener(listener)
    }
    requireBinding().buttonBackSpace.setOnClickListener(listener)
  }

  private fun onPinButtonClicked(view: android.view.View) {
    // A click from any view id not listed here is ignored without a call to the presenter.
    when (view.id) {
      R.id.buttonNumPin1 -> pinPresenter.onPinButtonClick(1)
      R.id.buttonNumPin2 -> pinPresenter.onPinButtonClick(2)
      R.id.buttonNumPin3 -> pinPresenter.onPinButtonClick(3)
      R.id.buttonNumPin4 -> pinPresenter.onPinButtonClick(4)
      R.id.buttonNumPin5 -> pinPresenter.onPinButtonClick(5)
      R.id.buttonNumPin6 -> pinPresenter.onPinButtonClick(6)
      R.id.buttonNumPin7 -> pinPresenter.onPinButtonClick(7)
      R.id.buttonNumPin8 -> pinPresenter.onPinButtonClick(8)
      R.id.buttonNumPin9 -> pinPresenter.onPinButtonClick(9)
      R.id.buttonNumPin0 -> pinPresenter.onPinButtonClick(0)
      // -1 stands for the backspace key
      R.id.buttonBackSpace -> pinPresenter.onPinButtonClick(-1)
    }
  }

  private fun initDots() {
    dotArray = arrayOf(
      requireBinding().imageDot1,
      requireBinding().imageDot2,
      requireBinding().imageDot3,
      requireBinding().imageDot4,
      requireBinding().imageDot5,
      requireBinding().imageDot6
    )
  }

  private fun initUnderlines() {
    underlineArray = arrayOf(
      requireBinding().dotUnderline1,
      requireBinding().dotUnderline2,
      requireBinding().dotUnderline3,
      requireBinding().dotUnderline4,
      requireBinding().dotUnderline5,
      requireBinding().dotUnderline6
    )
  }

  override fun onCreate(savedInstanceState: android.os.Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before any view exists, so the storage reference is already set when onViewCreated
    // runs.
    keyValueStorage = AppStorage.getInstance().keyValueStorage
  }

  override fun onCreateView(
    inflater: android.view.LayoutInflater,
    container: android.view.ViewGroup?,
    savedInstanceState: android.os.Bundle?
  ): android.view.View {
    binding = FragmentPinCodeBinding.inflate(inflater, container, false)
    return requireBinding().root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(
    view: android.view.View,
    savedInstanceState: android.os.Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    initButtons()
    initDots()
    initUnderlines()
    // Listeners are attached only after buttonArray is filled, because setupButtonListeners
    // iterates it.
    setupButtonListeners()

    // Scoping the ViewModel to the activity keeps the same presenter and its PIN progress across
    // recreations of this fragment's view. It must also implement PinPresenter for this assignment
    // to compile.
    pinPresenter = ViewModelProvider(requireActivity()).get(PinScreenViewModel::class.java)
    // Registers this fragment last, so any callback the presenter makes right away finds the
    // arrays already filled.
    pinPresenter.updateFragmentView(this)
  }

  override fun showError(message: String) {
    // Each view update runs only once the fragment is at least STARTED, and it is held back while
    // the fragment is below that state.
    lifecycleScope.launchWhenStarted {
      requireBinding().textError.text = message
      requireBinding().textError.visibility = android.view.View.VISIBLE
    }
  }

  override fun updateMasterPasswordButtonVisibility(show: Boolean) {
    lifecycleScope.launchWhenStarted {
      if (show) {
        requireBinding().masterPasswordButton.visibility = android.view.View.VISIBLE
        // The listener is attached again each time the button is shown; hiding the button leaves
        // the listener in place.
        requireBinding().masterPasswordButton.setOnClickListener {
          onMasterPasswordClicked(it)
        }
      } else {
        requireBinding().masterPasswordButton.visibility = android.view.View.INVISIBLE
      }
    }
  }

  override fun enablePinButtons() {
    lifecycleScope.launchWhenStarted {
      requireBinding().fingerprintView.visibility = android.view.View.VISIBLE
      buttonArray.forEach { it.isEnabled = true }
      requireBinding().buttonBackSpace.isEnabled = true
    }
  }

  private fun onMasterPasswordClicked(view: android.view.View) {
    pinPresenter.onUnlockWithMasterPasswordClick()
  }

  /**
   * Sets the same title resource as showConfirmPinCodeDescription.
   */
  override fun showEnterOldPinCodeDescription() {
    lifecycleScope.launchWhenStarted {
      requireBinding().titleText.setText(R.string.ssh_pin_code_enter_passcode_title)
    }
  }

  override fun showConfirmPinCodeDescription() {
    lifecycleScope.launchWhenStarted {
      requireBinding().titleText.setText(R.string.ssh_pin_code_enter_passcode_title)
    }
  }

  override fun updateDotVisibility(dotNumber: Int, showDot: Boolean) {
    lifecycleScope.launchWhenStarted {
      // Indexes run from 0 to 5, so dotNumber 6 is ignored; a mismatch between the dot and
      // underline counts also skips the update.
      if (dotNumber < dotArray.size && dotArray.size == underlineArray.size) {
        if (showDot) {
          dotArray[dotNumber].visibility = android.view.View.VISIBLE
          underlineArray[dotNumber].visibility = android.view.View.VISIBLE
        } else {
          // GONE takes the dot and its underline out of the layout, unlike updateDotState, which
          // keeps the slot.
          dotArray[dotNumber].visibility = android.view.View.GONE
          underlineArray[dotNumber].visibility = android.view.View.GONE
        }
      }
    }
  }

  override fun showRepeatPinCodeDescription() {
    lifecycleScope.launchWhenStarted {
      requireBinding().titleText.setText(R.string.repeat_code)
    }
  }

  override fun disablePinButtons() {
    lifecycleScope.launchWhenStarted {
      buttonArray.forEach { it.isEnabled = false }
      requireBinding().buttonBackSpace.isEnabled = false
      // The fingerprint view is hidden with INVISIBLE, so the keypad layout does not shift while
      // the buttons are disabled.
      requireBinding().fingerprintView.visibility = android.view.View.INVISIBLE
    }
  }

  override fun showSetNewPinCodeDescription() {
    lifecycleScope.launchWhenStarted {
      requireBinding().titleText.setText(R.string.set_new_code)
    }
  }

  override fun updateDotState(dotNumber: Int, showDot: Boolean) {
    lifecycleScope.launchWhenStarted {
      if (dotNumber < dotArray.size && dotArray.size == underlineArray.size) {
        if (showDot) {
          dotArray[dotNumber].visibility = android.view.View.VISIBLE
          underlineArray[dotNumber].visibility = android.view.View.VISIBLE
        } else {
          // Only the dot is hidden and its underline stays, so for example an empty slot 3 still
          // shows its line as a blank position.
          dotArray[dotNumber].visibility = android.view.View.INVISIBLE
          underlineArray[dotNumber].visibility = android.view.View.VISIBLE
        }
      }
    }
  }

  override fun hideError() {
    lifecycleScope.launchWhenStarted {
      // INVISIBLE keeps the error text's space, so the keypad does not move when an error appears
      // or clears.
      requireBinding().textError.visibility = android.view.View.INVISIBLE
    }
  }

  /**
   * Throws IllegalStateException if it is called before onCreateView or after onDestroyView.
   */
  private fun requireBinding() = binding ?: throw IllegalStateException()

  companion object {
  }

  private lateinit var pinPresenter: PinPresenter

  private lateinit var keyValueStorage: KeyValueStorage
}
