package device

import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper

/** This device's key material for the encrypted-session sign-in; the stand-in backend's sign-in needs none. */
class KeyMaterial(private val deviceHelper: MobileDeviceHelper, private val keyValueStorage: KeyValueStorage)
