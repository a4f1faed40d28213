package com.server.auditor.ssh.client.navigation

/**
 * Turns two-factor authentication on or off (intent action actionTwoFactorEnable / actionTwoFactorDisable, TwoFactorAuthArgs).
 * Only the entry point is here so far: the screens it hosts come with their own part of the app.
 */
class RequireTwoFactorAuthActivity : TransparentStatusBarActivity()
