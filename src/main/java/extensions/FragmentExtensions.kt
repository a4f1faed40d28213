package extensions

import androidx.fragment.app.Fragment
import launcher.postAction

/** Runs a presenter command's view work on the fragment's main thread while it lives. */
fun Fragment.launchInLifecycle(action: () -> Unit) = postAction(action)

/** Makes a `when` an expression, so that the compiler asks for every case. */
val <T> T.exhaustive: T
    get() = this
