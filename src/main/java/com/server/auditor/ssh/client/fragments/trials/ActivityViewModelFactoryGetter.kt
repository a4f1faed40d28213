/*
 * Returns the host activity's default ViewModel factory through a zero-argument function; invoking
 * it on a detached fragment throws, because requireActivity needs an attached activity.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ActivityViewModelFactoryGetter(
    val fragment: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
