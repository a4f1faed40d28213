package com.server.auditor.ssh.client

import devicekeystore.AndroidKeyStoreProvider
import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.nio.file.spi.FileSystemProvider
import java.security.Security

/**
 * Gives the test run's JVM the device keystore that a phone has (stand-in from stubs/), and has the JDK list its
 * file-system providers here, outside Robolectric's sandbox, where sshd-sftp's provider can be made.
 */
class DeviceKeystoreListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
        FileSystemProvider.installedProviders()
    }
}
