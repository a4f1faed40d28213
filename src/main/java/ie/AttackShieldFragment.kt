/*
 * Reads the remaining wait from the activity-scoped PinScreenViewModel, shows it in whole seconds,
 * and tells the presenter when the wait reaches zero.
 */
package ie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import kotlinx.coroutines.delay

/** After too many wrong codes: counts down the wait, then hands back to the code screen. */
class AttackShieldFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_attack_shield, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = ViewModelProvider(requireActivity())[PinScreenViewModel::class.java]
        val text = view.findViewById<TextView>(R.id.attack_shield_text)
        // launchWhenStarted suspends the loop while the fragment is stopped, and the view's
        // lifecycle scope cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            var remaining = presenter.attackShieldRemainingMillis()
            while (remaining > 0) {
                // Seconds round up: 2500 ms shows 3 and 1 ms shows 1, so 0 is never shown.
                text.text = getString(R.string.attack_shield_wait, (remaining + 999) / 1000)
                // The remaining time is re-read after each delay rather than decremented, so time
                // spent suspended counts; the last delay lasts only for what is left.
                delay(minOf(remaining, 1000L))
                remaining = presenter.attackShieldRemainingMillis()
            }
            presenter.onAttackShieldFinished()
        }
    }
}
