package com.server.auditor.ssh.client.navigation

/**
 * Opens the screen named by the intent action (purchasePlanOverviewFlow, backUpAndSyncDevicesScreen, keepBiometricKeysOnLogoutFeature).
 * Only the entry point is here so far: the screens it hosts come with their own part of the app.
 */
class NavigationRouterActivity : TransparentStatusBarActivity()
