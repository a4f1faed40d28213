package dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.server.auditor.ssh.client.R

/**
 * A spinner shown while an SFTP request runs. With the argument "Cancelable" the user may close
 * it, which tells the listener (a transfer is then cancelled).
 */
class ProgressDialogFragment : DialogFragment() {

    /** Told that the user closed the dialog. */
    fun interface Listener {
        fun onCancelled()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Shows the dialog unless it is already shown. */
    fun showDialog(fragmentManager: FragmentManager) {
        if (isAdded || fragmentManager.isStateSaved) return
        showNow(fragmentManager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = arguments?.getBoolean("Cancelable", false) ?: false
        return LinearLayout(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply { setText(R.string.sftp_loading) })
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    companion object {
        private const val TAG = "sftp_progress"
    }
}
