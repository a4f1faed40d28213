package lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a view update on the main thread for as long as the fragment's view lives; without a view
 * (before onCreateView, after onDestroyView) it does nothing. It returns nothing, so a view method
 * can be written as "= launch { ... }".
 */
fun Fragment.launch(block: suspend CoroutineScope.() -> Unit) {
    viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(Dispatchers.Main.immediate, block = block)
}

/** Runs on the main thread for as long as the fragment itself lives, past its view. */
fun Fragment.launchDetached(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.Main.immediate, block = block)

/** Runs a view update on the main thread while the fragment's view lives. */
fun Fragment.runOnLifecycleThread(block: () -> Unit) = launch { block() }
