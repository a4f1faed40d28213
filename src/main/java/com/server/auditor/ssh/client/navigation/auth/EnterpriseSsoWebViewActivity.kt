package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Stand-in for the identity provider's web sign-in of enterprise single sign-on, which cannot be
 * had here: it returns at once as not signed in.
 */
class EnterpriseSsoWebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED, Intent().putExtra("web_client_error_result_code", -1))
        finish()
    }
}
