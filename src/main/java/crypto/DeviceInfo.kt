package crypto

import android.os.Build

/** The name this device is known by on the account's device list. */
class DeviceInfo {
    val name: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
