package com.server.auditor.ssh.client.settings

import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

/**
 * Signs out a user whose subscription has expired, warning about data not yet synced.
 * Only the entry point is here so far: the screens it hosts come with their own part of the app.
 */
class UnsyncedLogoutActivity : TransparentStatusBarActivity()
