/*
 * Opens the port-forwarding wizard's destination step for a remote rule from the drawer of a
 * visible main screen. It registers a fragment result listener for the step's result key on the
 * activity's fragment manager. Each value is typed into the port or address field, followed by a
 * looper drain, and then the continue button's state and the port field's error are checked.
 * Continue with valid input hands the wizard data to the listener and removes the step's fragment.
 */
package com.server.auditor.ssh.client.portforwarding

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingDestinationHostRemoteRuleScreen
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The port-forwarding wizard's remote-rule destination step, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class PortForwardingWizardTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own visible main screen.
     */
    private val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().visible().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun type(id: Int, text: String) {
        main.findViewById<EditText>(id).setText(text)
        // The drain lets the text watchers run before the next check.
        idle()
    }

    private fun continueButton() = main.findViewById<View>(R.id.continue_button)

    @Test
    fun theDestinationIsCheckedAndHandedToTheNextStep() {
        var handed: PortForwardingWizardData? = null
        // Registered before the step opens, with main as its lifecycle owner, so the result the
        // step sends is delivered to this listener.
        main.supportFragmentManager.setFragmentResultListener(PortForwardingDestinationHostRemoteRuleScreen.RESULT_KEY, main) { _, result ->
            handed = result.getSerializable(PortForwardingDestinationHostRemoteRuleScreen.ARG_WIZARD_DATA) as PortForwardingWizardData
        }
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.port_forwarding, 0)
        idle()
        // With both fields empty, continue starts disabled.
        assertFalse(continueButton().isEnabled)

        type(R.id.port_input_field, "5432")
        assertFalse("no address yet", continueButton().isEnabled)
        type(R.id.destination_address_field, "db.internal")
        assertTrue(continueButton().isEnabled)

        // 70000 is above 65535, the largest TCP port, so the field shows an error and continue is
        // disabled.
        type(R.id.port_input_field, "70000")
        assertNotNull(main.findViewById<TextInputLayout>(R.id.port_input_layout).error)
        assertFalse(continueButton().isEnabled)
        // An empty port clears the error but keeps continue disabled.
        type(R.id.port_input_field, "")
        assertNull(main.findViewById<TextInputLayout>(R.id.port_input_layout).error)
        assertFalse(continueButton().isEnabled)
        type(R.id.port_input_field, "99999999999")
        assertNotNull("digits beyond the int range are a wrong port", main.findViewById<TextInputLayout>(R.id.port_input_layout).error)
        assertFalse(continueButton().isEnabled)

        type(R.id.port_input_field, "5432")
        assertNull(main.findViewById<TextInputLayout>(R.id.port_input_layout).error)
        // Continue with address db.internal and port 5432 delivers exactly these values to the
        // listener.
        continueButton().performClick()
        idle()
        assertEquals("db.internal", handed!!.destinationAddress)
        assertEquals(5432, handed!!.destinationPortNumber)
        // After handing on the data, the step's fragment is gone from the fragment manager.
        assertNull(main.supportFragmentManager.fragments.firstOrNull { it is PortForwardingDestinationHostRemoteRuleScreen })
    }
}
