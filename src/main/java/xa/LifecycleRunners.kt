package xa

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs a view update on the main thread for as long as the fragment's view lives. */
fun Fragment.runWithLifecycleOwner(block: suspend () -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) { block() }
}

/** Runs on the main thread for as long as the fragment itself lives, past its view. */
fun Fragment.runInLifecycleScope(block: suspend () -> Unit) {
    lifecycleScope.launch(Dispatchers.Main.immediate) { block() }
}
