/*
 * Hands the activity's default ViewModel factory to a lazy ViewModel lookup, reading it only when
 * invoked.
 */
package com.server.auditor.ssh.client.navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
