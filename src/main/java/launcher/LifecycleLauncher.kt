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
