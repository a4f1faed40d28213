package com.server.auditor.ssh.client

import devicekeystore.AndroidKeyStoreProvider
import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.security.Security

/** Gives the test run's JVM the device keystore that a phone has (stand-in from stubs/). */
class DeviceKeystoreListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
    }
}
