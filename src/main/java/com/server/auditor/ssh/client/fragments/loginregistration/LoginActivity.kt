package com.server.auditor.ssh.client.fragments.loginregistration

import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

/**
 * Sign-in and registration (intent action registrationFlowAction starts with registration).
 * Only the entry point is here so far: the screens it hosts come with their own part of the app.
 */
class LoginActivity : TransparentStatusBarActivity()
