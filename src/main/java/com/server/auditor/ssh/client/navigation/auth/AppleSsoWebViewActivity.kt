package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.os.Bundle

/** Stand-in for Sign in with Apple's web page, which cannot be had here: it returns at once as canceled. */
class AppleSsoWebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(0)
        finish()
    }
}
