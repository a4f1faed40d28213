/*
 * Wires the unlock form to the PinScreenViewModel shared with the activity. One button returns to
 * the code. The other sends the typed password as it is, even when it is empty. An observed error
 * message shows or hides the error line.
 */
package ie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/**
 * Unlock with the account's master password, which the backend checks. The presenter offers it
 * only to a signed-in account; the other button leads back to the code.
 */
class MasterPasswordFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_master_password_unlock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // It is obtained from the activity's store, so this fragment and the activity drive the
        // same presenter.
        val presenter = ViewModelProvider(requireActivity())[PinScreenViewModel::class.java]
        view.findViewById<View>(R.id.use_pin_button).setOnClickListener { presenter.onUsePinCodeClick() }
        val password = view.findViewById<EditText>(R.id.master_password)
        view.findViewById<View>(R.id.master_password_unlock).setOnClickListener {
            presenter.onMasterPasswordEntered(password.text.toString())
        }
        val error = view.findViewById<TextView>(R.id.master_password_error)
        // Observing with the view's lifecycle drops the observer when the view is destroyed, so a
        // recreated view registers once and receives the current value.
        presenter.masterPasswordError.observe(viewLifecycleOwner) { message ->
            error.visibility = if (message == null) View.GONE else View.VISIBLE
            if (message != null) error.setText(message)
        }
    }
}
