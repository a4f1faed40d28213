package com.server.auditor.ssh.client.fragments.trials

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * A non-null producer result wins; requireActivity runs only on fallback, and then throws if the
 * fragment is detached.
 */
internal class ActivityCreationExtrasGetter(
    val extrasProducer: Function0<CreationExtras>?,
    val fragment: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    // Falls back to the activity's extras when no producer is given or it yields null
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
