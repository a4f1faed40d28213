/*
 * Supplies CreationExtras for a lazy ViewModel lookup, using the given producer when present.
 */
package com.server.auditor.ssh.client.navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null producer, as InAppMessageRouterActivity passes, falls back to the activity's
        // default extras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
