/*
 * Returns the fragment's arguments bundle on each call, failing with IllegalStateException when
 * the fragment has none.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
