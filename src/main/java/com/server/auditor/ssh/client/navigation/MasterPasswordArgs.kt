package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the re-login screen: the signed-in account's email. */
class MasterPasswordArgs private constructor(private val bundle: Bundle) : NavArgs {
    val email: String get() = bundle.getString("email").orEmpty()

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MasterPasswordArgs(Bundle(bundle))
    }
}
