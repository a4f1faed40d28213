package launcher

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs [action] on the main thread, posted, while the fragment lives. */
fun Fragment.postAction(action: () -> Unit) {
    lifecycleScope.launch(Dispatchers.Main) { action() }
}

/** Runs [action] on a background thread while the fragment lives. */
fun Fragment.postActionOnBackground(action: () -> Unit) {
    lifecycleScope.launch(Dispatchers.IO) { action() }
}

/** Runs view work of a presenter's command on the fragment's main thread while it lives. */
object LifecycleLauncher {
    fun launch(fragment: Fragment, action: () -> Unit) = fragment.postAction(action)

    /** Like [launch], for work that starts an activity for a result. */
    fun launchForResult(fragment: Fragment, action: () -> Unit) = fragment.postAction(action)
}
