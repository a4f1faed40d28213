package com.server.auditor.ssh.client.synchronization.api.models

import com.server.auditor.ssh.client.app.TermiusApplication

/** Facts about this device that requests to the backend carry. */
class MobileDeviceHelper {
    fun getAppVersion(): String {
        val context = TermiusApplication.getTermiusAppContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
