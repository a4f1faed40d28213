/*
 * Exposes the activity's ViewModelStore as a function, so a lazy ViewModel lookup reads it only
 * when needed.
 */
package com.server.auditor.ssh.client.navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
