package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel

/** Arguments of the team-setup request: the sign-in answer that waits for the user's choice. */
class TeamSetupRequestArgs(val authResponseModel: AuthResponseModel) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): TeamSetupRequestArgs =
            TeamSetupRequestArgs(bundle.getSerializable("authResponseModel") as AuthResponseModel)
    }
}
