package base

import android.view.View
import androidx.fragment.app.Fragment

/** Base of the older import screens: a fragment whose content view is shown as it is. */
open class HostBucketItem : Fragment() {
    protected fun wrapContentView(view: View): View = view
}
