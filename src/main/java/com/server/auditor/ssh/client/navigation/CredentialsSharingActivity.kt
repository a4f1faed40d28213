package com.server.auditor.ssh.client.navigation

import androidx.appcompat.app.AppCompatActivity
import app.renvatix.model.SharingHelper

/** Hosts the credentials-sharing screens of a group. */
class CredentialsSharingActivity : AppCompatActivity() {

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title ?: return
    }

    /** Which sharing modes carry the group's credentials to the team. */
    class ModeChecker {
        fun isAllowed(mode: String): Boolean = mode != SharingHelper.NO_CREDENTIALS_SHARING
    }

    companion object {
        @JvmField
        val checker = ModeChecker()
    }
}
