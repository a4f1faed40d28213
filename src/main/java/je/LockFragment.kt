/*
 * Inflates the lock layout and wires its use-PIN button to the activity's PIN screen view model.
 * Tapping it switches unlocking from the biometric prompt to the code.
 */
package je

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/** Shown behind the biometric prompt; the button unlocks with the code instead. */
class LockFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_app_lock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the fragment reaches the same view model instance as the
        // activity and any other fragment that asks for it this way.
        val presenter = ViewModelProvider(requireActivity())[PinScreenViewModel::class.java]
        // The click only forwards to the view model; the fragment holds no state of its own.
        view.findViewById<View>(R.id.use_pin_button).setOnClickListener { presenter.onUsePinCodeClick() }
    }
}
